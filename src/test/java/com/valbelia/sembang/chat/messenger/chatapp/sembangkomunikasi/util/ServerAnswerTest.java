package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** How the app reads the server's answers: success, expired token, and a friend in a list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServerAnswerTest {

    @Test
    public void successAndExpiredTokenAnswers() throws Exception {
        JSONObject ok = new JSONObject("{\"code\":200,\"message\":\"done\",\"data\":{\"users\":[{\"user_id\":7}]}}");
        assertTrue(JsonParse.isRequestSuccess(ok));
        assertFalse(JsonParse.isRequestAuthenTocken(ok));
        assertEquals("done", JsonParse.getStatusMsg(ok));
        assertEquals(7, JsonParse.getJsonUsers(JsonParse.getJsonData(ok)).getJSONObject(0).getInt("user_id"));

        JSONObject expired = new JSONObject("{\"code\":401,\"message\":\"Token expired\"}");
        assertFalse(JsonParse.isRequestSuccess(expired));
        assertTrue(JsonParse.isRequestAuthenTocken(expired));

        assertFalse(JsonParse.isRequestSuccess(new JSONObject("{\"message\":\"no code\"}")));
        assertFalse(JsonParse.isRequestSuccess(null));
        assertEquals(0, JsonParse.getJsonUsers(new JSONObject()).length());
    }

    @Test
    public void friendFromTheFriendList() throws Exception {
        VUS_Model_Users friend = new VUS_Model_Users().setDataFriendsJSon(new JSONObject(
                "{\"user_id\":12,\"first_name\":\"Ali\",\"last_name\":\"Bakar\",\"user_name\":\"ali\","
                        + "\"email\":\"ali@example.com\",\"avatar_thumb\":\"http://x/a.jpg\",\"gender\":1,"
                        + "\"is_online\":0,\"join_date\":\"2017-03-15 10:00:00\"}"));
        assertEquals(12, friend.getUser_id());
        assertEquals("Ali", friend.getFirst_name());
        assertEquals("Bakar", friend.getLast_name());
        assertEquals("ali", friend.getUser_name());
        assertEquals("http://x/a.jpg", friend.getAvatar_thumb());
        assertEquals(1, friend.getGender());
        assertEquals(TimeUtil.getConvertStringTimeToLongTime("2017-03-15 10:00:00"), friend.getJoin_date());
        assertTrue(friend.getJoin_date() > 0);
    }
}
