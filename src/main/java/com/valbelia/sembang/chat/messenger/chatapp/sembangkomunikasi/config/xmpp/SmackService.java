/*
 * Runs an Android service that owns one static Smack XMPP TCP connection, logs in with the stored
 * credentials, and forwards connection states, presence changes and chat messages to the app as
 * android.os.Message objects on AppCore's chat handler. onStartCommand calls connect() only when a
 * stored password exists; connect builds the connection on a background thread, then userLogin
 * installs the connection, stanza and roster listeners before logging in and sending available
 * presence. The connection and roster are static fields shared by all the static helpers, so each
 * send checks isConnected first and logs instead of throwing when offline. Every outcome goes
 * through the initReceived overloads, which fill what, arg1, arg2 and obj.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.xmpp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.config.VUS_Config_Connections;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.logger.Logger;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.model.VUS_Model_Users;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.SocketFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.sasl.provided.SASLDigestMD5Mechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class SmackService extends Service {

    /**
     * Application context captured in onStartCommand before connecting, because the background
     * connect thread writes its log file with it.
     */
    private static Context context;
    /**
     * Returned by onBind so clients bound in the same process can reach the instance methods
     * through LocalBinder.
     */
    private IBinder iBinder = new LocalBinder();
    private static final String TAG = "SmackService";
    /**
     * Packet reply timeout in milliseconds: 30 * 1000 = 30000, that is 30 seconds.
     */
    private static final long TIME_OUT = 30 * 1000;
    /**
     * Static so the static helpers and the listener callbacks share one connection; it is null
     * before the first connect and after isDisConnected succeeds or isDisConnectedReTry runs.
     */
    private static XMPPTCPConnection connection;
    /**
     * Set by userLogin only after a successful login; getAvailable and getRosterEntries treat null
     * as not logged in yet.
     */
    private static Roster roster;

    /**
     * Hands binding clients the running service object itself rather than an IPC proxy.
     */
    public class LocalBinder extends Binder {
        public SmackService getSmackServiceInstance() {
            return SmackService.this;
        }
    }//end class LocalBinder

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppCore.showLog(TAG, "OnStartCommand");
        // Must be set before initConnectionXMPP, since the connect thread logs through this field.
        context = getApplicationContext();
        initConnectionXMPP();

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand again and so reconnects.
        return START_STICKY;//start sticky
    }

    /**
     * Connects only when preferences hold a non-null, non-empty password; otherwise the service
     * stays up with no connection.
     */
    private void initConnectionXMPP() {
        if (AppCore.getiShareUtil(getApplicationContext()) != null
                && AppCore.getiShareUtil(context).getUserPass() != null
                && !String.valueOf(AppCore.getiShareUtil(context).getUserPass()).equals("")) {
            connect();
        }
    }

    public static boolean isConnected() {
        // Returns false for a null connection instead of throwing, so callers may ask before
        // connect has ever run.
        return connection == null ? false : connection.isConnected();
    }

    public static boolean isAuthenConnected() {
        // Checks connected first so isAuthenticated is never called on a null connection.
        return isConnected() != true ? false : connection.isAuthenticated();
    }

    /**
     * Sends unavailable presence while closing the stream, then drops the reference so isConnected
     * reports false; if disconnect throws, the reference is kept.
     */
    public static void isDisConnected() {
        if (isConnected()) {
            try {
                connection.disconnect(new Presence(Presence.Type.unavailable));
                connection = null;
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }

        } else {
            AppCore.showLog(TAG, "No Connection");
        }
    }

    /**
     * Announces the user as online again; when disconnected it only logs.
     */
    public static void sendAvilable() {
        if (isConnected()) {
            try {
                connection.sendStanza(new Presence(Presence.Type.available));
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
    }

    /**
     * Clears the reference even when the connection is not connected, a case in which
     * isDisConnected leaves it in place.
     */
    public static void isDisConnectedReTry() {
        if (connection != null) {
            connection.addConnectionListener(null);
            connection = null;
        }

    }

    /**
     * Reconnects and logs in the existing connection on a new thread, using login() with no
     * arguments, which reuses the credentials from the earlier login. IO and XMPP failures mark
     * NETWORK_CONNECT as reconnect and post a connecting state; server errors recognised in the
     * exception text post SERVER_ERROR instead.
     */
    public static void isReLoginXMPP(final Context context) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppCore.showLog(TAG, " isReLoginXMPP Connect Login ");
                    // If connect throws here, the login below is skipped for this attempt and the
                    // catch blocks decide what to report.
                    if (connection != null) connection.connect();
                    if (connection != null && !connection.isAuthenticated()) {
                        connection.login();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    AppCore.NETWORK_CONNECT = AppCore.NETWORK_CONNECT_RECONNECT;
                    initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_CONNECTING);
                    AppCore.showLog(TAG, " isReLoginXMPP IOException : " + e.getMessage());
                } catch (XMPPException e) {
                    e.printStackTrace();
                    AppCore.NETWORK_CONNECT = AppCore.NETWORK_CONNECT_RECONNECT;
                    initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_CONNECTING);
                    AppCore.showLog(TAG, " isReLoginXMPP XMPPException : " + e.getMessage());
                } catch (SmackException e) {
                    if (Utils.initCheckSystemErrorByXML(e.getMessage())) {
                        initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_SERVER_ERROR);
                    } else {
                        // Compares both sides lowercased in the default locale, so an "already
                        // connected" failure posts no state change while any other Smack error
                        // marks a reconnect.
                        if (!e.getMessage().toLowerCase(Locale.getDefault()).equals("Client is already connected".toLowerCase(Locale.getDefault()))) {
                            AppCore.NETWORK_CONNECT = AppCore.NETWORK_CONNECT_RECONNECT;
                            SmackService.initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_CONNECTING);
                        }
                    }
                    AppCore.showLog(TAG, " isReLoginXMPP SmackException : " + e.getMessage());
                }
            }
        });
        t.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCore.showLog(TAG, "onCreateThe new Service was Created");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * The lock on SmackService.class inside run keeps two connect threads from replacing the
     * static connection at the same time; the method's own lock only covers starting the thread.
     */
    private synchronized void connect() {
        Thread t = new Thread(new Runnable() {
            public void run() {
            synchronized (SmackService.class) {
                // Registers the DIGEST-MD5 SASL mechanism with Smack on every connect attempt.
                SASLAuthentication.registerSASLMechanism(new SASLDigestMD5Mechanism());

                // Security mode required makes the connect fail when TLS cannot be negotiated; the
                // resource "android" and the port from VUS_Config_Connections complete the
                // address.
                XMPPTCPConnectionConfiguration connConfig =
                        XMPPTCPConnectionConfiguration.builder().setHost("xmpp.example")
                                .setPort(VUS_Config_Connections.SERVICE_PORT_XMPP)
                                .setServiceName("xmpp.example")
                                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                                .setResource("android")
                                .setSendPresence(true)
                                .setDebuggerEnabled(true)
                                .setSocketFactory(SocketFactory.getDefault())
                                .build();
                // Closes any previous connection before the field is overwritten, so only one
                // stream stays open.
                if (connection != null) connection.disconnect();
                connection = new XMPPTCPConnection(connConfig);
                // Stream management and resumption are enabled both as class defaults and on this
                // instance, which lets the authenticated callback report a resumed session.
                XMPPTCPConnection.setUseStreamManagementDefault(true);
                XMPPTCPConnection.setUseStreamManagementResumptiodDefault(true);
                connection.setUseStreamManagement(true);
                connection.setUseStreamManagementResumption(true);
                connection.setPacketReplyTimeout(TIME_OUT);
                // Registers the parser for timestamp elements in the TimeStamp namespace, so
                // incoming stanzas carrying them are parsed by TimeStampProvider.
                ProviderManager.addExtensionProvider(TimeStamp.TAGNAME, TimeStamp.NAMESPACE, new TimeStampProvider());
                try {
                    if (connection != null) {
                        connection.connect();
                        // The log line is built from the start time held before this connect, and
                        // the field is reset to now only afterwards.
                        Logger.generateLoggerOnFile(context, Logger.setLineStringLog("XMPP_CONNECT", true, AppCore.timeStartConnectXMPP));
                        AppCore.timeStartConnectXMPP = System.currentTimeMillis();
                        // Login runs on this same thread right after connect, still inside the
                        // class lock.
                        userLogin(String.valueOf(AppCore.getiShareUtil(getApplicationContext()).getUserName()), AppCore.getiShareUtil(getApplicationContext()).getUserPass());
                    }
                } catch (SmackException e) {
                    AppCore.showLog(TAG, " SmackException ------------ :" + e.getMessage());
                    // Server errors recognised in the exception text are posted as SERVER_ERROR;
                    // any other Smack failure as a generic connect error.
                    if (Utils.initCheckSystemErrorByXML(e.getMessage())) {
                        initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_SERVER_ERROR);
                    } else {
                        initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_CONNECT);
                    }
                } catch (IOException e) {
                    AppCore.showLog(TAG, " IOException ------------ :" + e.getMessage());
                    initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_CONNECT);
                } catch (XMPPException e) {
                    AppCore.showLog(TAG, " XMPPException ------------ :" + e.getMessage());
                    initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_CONNECT);
                }
            }
            }
        });
        t.start();
    }

    /**
     * Logs each roster entry and posts its online state with arg1 the id from AppCore.isInitChat
     * and arg2 0 for available or 1 for anything else; entries whose id is 0 post nothing. Returns
     * false only when there is no roster yet.
     */
    public static boolean getRosterEntries() {
        boolean result = true;
        if (roster != null) {
            Collection<RosterEntry> entries = roster.getEntries();
            for (RosterEntry entry : entries) {
                AppCore.showLog(TAG, "--------------------------------------");
                AppCore.showLog(TAG, "RosterEntry " + entry);
                AppCore.showLog(TAG, "User: " + entry.getUser());
                AppCore.showLog(TAG, "Name: " + entry.getName());
                AppCore.showLog(TAG, "Status: " + entry.getStatus());
                AppCore.showLog(TAG, "Type: " + entry.getType());
                // Presence is looked up by the entry's user address; the type, not the status
                // text, decides the posted value.
                Presence entryPresence = roster.getPresence(entry.getUser());

                AppCore.showLog(TAG, "Presence Status: " + entryPresence.getStatus());
                AppCore.showLog(TAG, "Presence Type: " + entryPresence.getType());
                Presence.Type type = entryPresence.getType();
                int userID = AppCore.isInitChat(entry.getUser());
                if (userID != 0) {
                    if (type == Presence.Type.available) {
                        initReceived(AppCore.TYPE_UPDATE_FRIEND_ON_OFFLINE, userID, 0);
                    } else {
                        initReceived(AppCore.TYPE_UPDATE_FRIEND_ON_OFFLINE, userID, 1);
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    // ------------------------------------------------------------
    // Users utilities
    // ------------------------------------------------------------

    public static ArrayList<String> getAvailable() {
        // Collects the lowercased addresses of roster entries whose presence is available; before
        // login it returns an empty list.
        ArrayList<String> availablee = new ArrayList<>();
        if (roster == null) return availablee;
        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            // Lowercased in the default locale before both the presence lookup and the returned
            // list.
            String user = entry.getUser().toLowerCase(Locale.getDefault());
            AppCore.showLog(TAG, "imp user = " + user);
            Presence entryPresence = roster.getPresence(user);
            AppCore.showLog(TAG, "entryPresence =" + entryPresence.toString());
            if (entryPresence.isAvailable()) {
                availablee.add(user);
            }
        }
        return availablee;
    }

    public static int getAvailable(String user) {
        if (roster != null) {
            Presence entryPresence = roster.getPresence(user + "@xmpp.example");
            if (entryPresence.isAvailable()) {
                return 0;
            }
        }
        return 1;
    }

    public List<VUS_Model_Users> getSmackContacts() {
        List<VUS_Model_Users> user_lst_tmp = new ArrayList<>();

        Collection<RosterEntry> entries = roster.getEntries();
        for (RosterEntry entry : entries) {
            String user = entry.getUser();
            Presence entryPresence = roster.getPresence(user);

            if (entryPresence.isAvailable()) {
                ArrayList<String> groups_array = new ArrayList<>();
                String name = user.split("@", 2)[0];
                AppCore.showLog(TAG, "name= " + name);
            }
        }
        return user_lst_tmp;
    }


    // ------------------------------------------------------------
    // User login
    // ------------------------------------------------------------

    public static void userLogin(String user, String pw) {
        // Listeners are installed before login so the authenticated callback, which posts
        // NETWORK_CONNECT_SUCCESS, hears this login; afterwards available presence is sent and the
        // roster is fetched and watched. XMPP, Smack and IO failures post ERROR_LOGIN, while any
        // other exception is only logged.
        try {
            setReceivingConnection();
            if (connection != null) {
                connection.login(user, pw);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendStanza(presence);

                // The roster is fetched only after login succeeds, so roster stays null when login
                // throws.
                roster = Roster.getInstanceFor(connection);
                roster.setRosterLoadedAtLogin(false);
                addPresenceListener(roster);
                AppCore.showLog(TAG, "Logged in as " + user);
            }
        } catch (XMPPException e) {
            initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_LOGIN);
            AppCore.showLog(TAG, "XMPPException 1------------ :" + e.getMessage());
        } catch (SmackException e) {
            initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_LOGIN);
            AppCore.showLog(TAG, "SmackException 1------------ :" + e.getMessage());
        } catch (IOException e) {
            initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_ERROR_LOGIN);
            AppCore.showLog(TAG, "IOException 1------------ :" + e.getMessage());
        } catch (Exception e) {
            AppCore.showLog(TAG, "Exception 1------------ :" + e.getMessage());
        }
    }


    // ------------------------------------------------------------
    // Connection and stanza listeners
    // ------------------------------------------------------------

    public static void setReceivingConnection() {
        // Does nothing unless connected; otherwise attaches a connection listener, an incoming
        // stanza listener and an outgoing packet interceptor to the current connection.
        if (isConnected()) {
            connection.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection connection) {
                    AppCore.showLog(TAG, "connected------------------------------ : " + connection.getUser());

                }

                @Override
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    AppCore.showLog(TAG, "authenticated------------------------------ : " + connection.getUser() + " : -------------- : " + resumed);
                    // Success is reported only from this callback, so a resumed stream reports
                    // success the same way as a fresh login.
                    initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_SUCCESS);
                }

                @Override
                public void connectionClosed() {
                    AppCore.showLog(TAG, "connectionClosed------------------------------");
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    AppCore.showLog(TAG, "connectionClosedOnError------------------------------ : " + e.getMessage());
                    // Close reasons are checked in order: an account configuration error posts
                    // TYPE_CONNECT_ACCOUNT_ERROR with arg2 -1, a server shutdown posts
                    // SERVER_ERROR, and anything else marks a reconnect and posts connecting.
                    if (Utils.initCheckConfigAccountByXML(e.getMessage())) {
                        initReceived(AppCore.TYPE_CONNECT_ACCOUNT_ERROR, -1);
                    } else if (Utils.initCheckSystemShutdownByXML(e.getMessage())) {
                        initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_SERVER_ERROR);
                    } else {
                        AppCore.NETWORK_CONNECT = AppCore.NETWORK_CONNECT_RECONNECT;
                        initReceived(AppCore.TYPE_CONNECT_XMPP, AppCore.NETWORK_CONNECT_CONNECTING);
                    }
                }

                @Override
                public void reconnectionSuccessful() {
                    AppCore.showLog(TAG, "reconnectionSuccessful------------------------------");
                }

                @Override
                public void reconnectingIn(int seconds) {
                    AppCore.showLog(TAG, "reconnectingIn------------------------------ : " + seconds);
                }

                @Override
                public void reconnectionFailed(Exception e) {
                    AppCore.showLog(TAG, "reconnectionFailed------------------------------ : " + e.getMessage());
                }
            });
            connection.addAsyncStanzaListener(new StanzaListener() {
                @Override
                public void processPacket(Stanza stanza) throws SmackException.NotConnectedException {

                }
            }, new StanzaFilter() {

                // Incoming messages are handled here; the listener itself never fires
                @Override
                public boolean accept(Stanza stanza) {
                    AppCore.showLog(TAG, " addAsyncStanzaListener accept----------------------------------  : " + stanza.toXML());
                    // Non-message stanzas such as presence are only logged here; presence reaches
                    // the app through the roster listener.
                    if (stanza instanceof Message) {
                        initMessage(stanza);
                    }
                    return false;
                }
            });
            connection.addPacketInterceptor(new StanzaListener() {
                                                @Override
                                                public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
                                                }
                                            }, new StanzaFilter() {
                                                // Reports every outgoing message to the handler
                                                @Override
                                                public boolean accept(Stanza stanza) {
                                                    // Returns true whenever no exception occurs, for any
                                                    // stanza type, so only MessageCustom and Message
                                                    // stanzas are posted but every stanza is accepted.
                                                    boolean handled = false;
                                                    try {
                                                        Message message = null;
                                                        // A MessageCustom is unwrapped to its inner Message
                                                        // so the handler always receives a plain Message.
                                                        if (stanza instanceof MessageCustom) {
                                                            message = ((MessageCustom) stanza).getmMessage();
                                                        } else {
                                                            if (stanza instanceof Message) {
                                                                message = (Message) stanza;
                                                            }
                                                        }

                                                        if (message != null) {
                                                            initReceived(AppCore.TYPE_RECEIVE_XMPP_MESSAGE, message);
                                                        }
                                                        handled = true;
                                                    } catch (Exception e) {

                                                    }
                                                    return handled;
                                                }


                                            }
            );
        }
    }

    /**
     * Dispatches an incoming message in order: senders whose id is 0 are dropped; error messages
     * post RECEIVE_ERROR; a delivery receipt posts RECEIVE_SUCCESS with its id; otherwise, only
     * when a real body is present, offline-stored messages post the offline type, group messages
     * GROUP_CHAT and the rest SINGE_CHAT with the sender id. Receipts are checked before the body,
     * so a receipt with no body still reaches the app.
     */
    private static void initMessage(Stanza packet) {
        try {
            Message message = (Message) packet;
            int userID = AppCore.isInitChat(message.getFrom());
            if (userID != 0) {
                if (message.getType() == Message.Type.error) {
                    initReceived(AppCore.TYPE_RECEIVE_ERROR, message);
                } else {
                    String idReceive = Utils.initCheckMessageReceiptByXML(message);

                    // A non-empty id from the receipt check marks the message as a delivery
                    // receipt.
                    if (!idReceive.equals("")) {
                        initReceived(AppCore.TYPE_RECEIVE_SUCCESS, idReceive);
                    } else if (initCheckNullBody(message)) {
                        // The offline check runs before the group check, so an offline group
                        // message is posted as offline, not as group chat.
                        if (Utils.initCheckMessageOfflineByXML(message.toXML().toString())) {
                            initReceived(AppCore.TYPE_RECEIVE_XMPP_MESSAGE_OFFLINE, message);
                        } else if (Utils.initCheckGroupOrSingleChatByXML(message.toXML().toString())) {
                            initReceived(AppCore.TYPE_RECEIVE_GROUP_CHAT, userID, message);
                        } else {
                            initReceived(AppCore.TYPE_RECEIVE_SINGE_CHAT, userID, message);
                        }
                    }
                }
            }
        } catch (ClassCastException e) {
            // The cast can fail only if a non-Message stanza is passed in; it is logged and
            // dropped.
            AppCore.showLog("SmackService initMessage ClassCastException : " + e.getMessage());
        }
    }

    /**
     * A body counts only if it is non-null, non-empty and not the literal text "null"; a body of
     * "null" returns false.
     */
    private static boolean initCheckNullBody(Message message) {
        boolean result = false;
        if (message != null && message.getBody() != null && !message.getBody().equals("null") && !message.getBody().equals("")) {
            result = true;
        }
        return result;

    }

    /**
     * Incremented on every reInitMessage call and used only in the log line.
     */
    public static int count = 0;

    /**
     * Re-dispatches a message as group or single chat with no error, receipt, body or offline
     * checks; returns false and posts nothing when the sender's id is 0.
     */
    public static boolean reInitMessage(Message message) {
        boolean result = true;
        count++;
        AppCore.showLog("---------reInitMessage----------------------------  : " + String.valueOf(count));
        int userID = AppCore.isInitChat(message.getFrom());
        if (userID == 0) {
            result = false;
        } else {
            if (Utils.initCheckGroupOrSingleChatByXML(message.toXML().toString())) {
                initReceived(AppCore.TYPE_RECEIVE_GROUP_CHAT, userID, message);
            } else {
                initReceived(AppCore.TYPE_RECEIVE_SINGE_CHAT, userID, message);
            }

        }
        return result;
    }

    public void sendMsgHeadline(String user, String message) {
        String to = user + "@xmpp.example";
        Message msg = new Message(to, Message.Type.headline);

        msg.setBody(message);
        if (isConnected()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
    }

    /**
     * The message is built before the connection check, so a send while offline is logged and
     * lost, not queued.
     */
    public static void sendMsg(String user, String subject, String message) {
        String to = user + "@xmpp.example";
        AppCore.showLog(TAG, "Send Msg to user " + to);
        Message msg = new Message(to, Message.Type.chat);
        msg.setSubject(subject);
        msg.setBody(message);
        if (isConnected()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
    }

    /**
     * toAcc is used as given, with no domain appended, unlike sendMsg. The MessageCustom id is
     * returned even when nothing was sent, so callers can track the message either way.
     */
    public static String initSendMessage(String toAcc, String[] message) {
        MessageCustom msg = new MessageCustom(toAcc, Message.Type.chat);
        msg.setRequest();
        msg.setBody(message);
        msg.toXML();
        AppCore.showLog(TAG, "Sending text [" + msg.toXML() + "]");
        if (isConnected()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
        return msg.getIdMessage();
    }

    /**
     * Like the two-argument form but also sets the sender to the current user's id at the server
     * domain and attaches the given addresses.
     */
    public static String initSendMessage(String toAcc, String[] address, String[] message) {

        MessageCustom msg = new MessageCustom(toAcc, Message.Type.chat);
        msg.setFrom(AppCore.getUser().getUser_id() + "@xmpp.example");
        msg.setRequest();
        msg.setAddresses(address);
        msg.setBody(message);
        msg.toXML();
        AppCore.showLog("Sending text [" + msg.toXML() + "]");
        if (isConnected()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
        return msg.getIdMessage();
    }
    /**
     * Sends a normal-type message that carries the id of a received message through setReceived,
     * from the current user's address.
     */
    public static void initSendReceived(String toAcc, String idMessage) {

        MessageCustom msg = new MessageCustom(toAcc, Message.Type.normal);
        msg.setFrom(AppCore.getUser().getUser_id() + "@xmpp.example");
        msg.setReceived(idMessage);
        msg.toXML();

        AppCore.showLog("Sending text [" + msg.toXML() + "]");
        if (isConnected()) {
            try {
                connection.sendStanza(msg);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No Connection");
        }
    }

    /**
     * Send a message to every roster user that is currently available
     */
    public void sendMsgToAll(String subject, String message) {
        // getAvailable already returns full lowercase addresses, so no domain is appended here;
        // the connection is checked again for each user.
        ArrayList<String> users = getAvailable();
        for (String user : users) {
            AppCore.showLog(TAG, " sendMsgToAll user= " + user);
            AppCore.showLog(TAG, "sendMsgToAll user " + user);
            Message msg = new Message(user, Message.Type.chat);
            msg.setSubject(subject);
            msg.setBody(message);
            if (isConnected()) {
                try {
                    connection.sendStanza(msg);
                } catch (SmackException.NotConnectedException e) {
                    AppCore.showLog(TAG, "No Connection : " + e.getMessage());
                }
            } else {
                AppCore.showLog(TAG, "No Connection");
            }
        }
    }

    /* Set the presence of the user
     * You can control the online status
     * available / unavailable to the server
     * @param presence - get to know the status
     */
    public void setPresence(Presence presence) {
        // Sends whatever presence the caller built; when offline it only logs.
        if (isConnected()) {
            try {
                connection.sendStanza(presence);
            } catch (SmackException.NotConnectedException e) {
                AppCore.showLog(TAG, "No Connection : " + e.getMessage());
            }
        } else {
            AppCore.showLog(TAG, "No connection!");
        }
    }

    /**
     * Only attaches the listener while connected. presenceChanged posts arg1 the sender id and
     * arg2 0 for available or 1 otherwise; unlike getRosterEntries it also posts when the id is 0.
     * Roster add, update and delete events are only logged.
     */
    public static void addPresenceListener(Roster roster) {
        if (isConnected()) {
            roster.addRosterListener(new RosterListener() {
                @Override
                public void entriesAdded(Collection<String> strings) {
                    for (String str : strings) {
                        AppCore.showLog(TAG, "entriesAdded --------------------- " + str);
                    }
                }

                @Override
                public void entriesUpdated(Collection<String> strings) {
                    for (String str : strings) {
                        AppCore.showLog(TAG, "entriesUpdated --------------------- " + str);
                    }
                }

                @Override
                public void entriesDeleted(Collection<String> strings) {
                    for (String str : strings) {
                        AppCore.showLog(TAG, "entriesDeleted --------------------- " + str);
                    }
                }

                @Override
                public void presenceChanged(Presence presence) {
                    int userID = AppCore.isInitChat(presence.getFrom());
                    AppCore.showLog(TAG, userID + " is " + presence.getType());
                    if (presence.getType() == Presence.Type.available) {
                        initReceived(AppCore.TYPE_UPDATE_FRIEND_ON_OFFLINE, userID, 0);
                    } else {
                        initReceived(AppCore.TYPE_UPDATE_FRIEND_ON_OFFLINE, userID, 1);
                    }
                }
            });

        }
    }

    /**
     * The shorter overloads fill -1 for a missing int and null for a missing object, then call the
     * four-argument form.
     */
    private static void initReceived(int type, int arg2) {
        initReceived(type, -1, null, arg2);
    }

    private static void initReceived(int type, Object message) {
        initReceived(type, -1, message, -1);
    }

    private static void initReceived(int type, int userID, Object message) {
        initReceived(type, userID, message, -1);
    }

    private static void initReceived(int type, Object message, int arg2) {
        initReceived(type, -1, message, arg2);
    }

    private static void initReceived(int type, int userID, int arg2) {
        initReceived(type, userID, null, arg2);
    }

    /**
     * Drops the event when no handler is registered; otherwise obtains a Message, fills what with
     * the type, arg1 with the user id, arg2 with the status and obj with the payload, and queues
     * it on that handler.
     */
    private static void initReceived(int type, int userID, Object message, int arg2) {
        if (AppCore.handlerReceiveMessageChat != null) {
            android.os.Message msg = AppCore.handlerReceiveMessageChat.obtainMessage();
            msg.what = type;
            msg.obj = message;
            msg.arg1 = userID;
            msg.arg2 = arg2;
            AppCore.handlerReceiveMessageChat.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the foreground state and requests a stop before closing the connection and
        // clearing the static reference.
        AppCore.showLogError("SmackService---- onDestroy");
        stopForeground(true);
        stopSelf();
        // This runs after isDisConnected, so the connection is closed before the reference is cleared.
        isDisConnected();
        isDisConnectedReTry();
        super.onDestroy();
    }
}
