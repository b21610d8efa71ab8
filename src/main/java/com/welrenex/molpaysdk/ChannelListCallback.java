/*
 * Handles the reply to the channel-list request. On success it parses the JSON "result" array,
 * taking the title, maskname as code, and logo_url of each entry. It rebuilds TaskRegistry.items
 * from them and hands a new ChannelAdapter to the fragment. On failure it shows an alert whose
 * button, through ErrorDialogClickListener, cancels and closes the activity.
 */
package com.welrenex.molpaysdk;

import com.welrenex.molpaysdk.net.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChannelListCallback implements ResultCallback {
    final ChannelFragment channelFragment;

    ChannelListCallback(ChannelFragment channelFragment){
        this.channelFragment = channelFragment;
    }
    @Override
    public void onFail(Object result)
    {
        // These defaults remain when the reply is not JSON or lacks the expected fields. For
        // example, {"status":false,"result":{"code":"E1","message":"X"}} gives the title "Error
        // E1" and the message "X".
        String errorTitle = "Error", errorMsg = "Merchant info not found";
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            if(!jsonObject.getBoolean("status"))
            {
                JSONObject obj = jsonObject.getJSONObject("result");
                errorTitle += " " + obj.getString("code");
                errorMsg = obj.getString("message");
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }

        DialogHelper.getInstance().showAlertDialog(channelFragment.getActivity(), errorTitle, errorMsg, new ErrorDialogClickListener(this));
    }

    @Override
    public void onSuccess(Object result)
    {
        try {
            JSONObject jsonObject = new JSONObject(result.toString());
            // Clearing before registering keeps a repeated success from duplicating entries.
            // ChannelFragment checks this list to decide whether to fetch. It happens before
            // "result" is read, so a reply without that array leaves the list empty.
            TaskRegistry.items.clear();
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String label = obj.getString("title");
                String code = obj.getString("maskname"), imgUrl = obj.getString("logo_url");
                String extra = "0";
                if(!obj.isNull(""))
                    extra = obj.getString("");
                String otherInfo = "";
                if(obj.has(""))
                    otherInfo = obj.getJSONArray("").toString();
                TaskRegistry.register(new ChannelOption(label, imgUrl, code, extra, otherInfo, false));
            }
            // The adapter wraps the registry list itself, so later flag changes on those entries
            // show in the rows.
            ChannelAdapter adapter = new ChannelAdapter(channelFragment, TaskRegistry.items);
            channelFragment.setListAdapter(adapter);
        }
        catch (JSONException e) {

        } catch (Exception e) {
        }
    }
}
