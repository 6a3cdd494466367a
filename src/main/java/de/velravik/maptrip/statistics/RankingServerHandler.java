/*
 * Talks to a ranking server to handle accounts (register, login, password, avatar, deletion),
 * fetch leaderboards and upload driving statistics from time to time. Every request goes through
 * sendHttp. It adds the stored credentials and a timestamp, encrypts the query string into one
 * parameter and sends it with AsyncHttpClient. The decrypted XML answer fills boardList and
 * rankingPersonal and reaches a RankingServerResultListener as a success flag plus an error code.
 * Account callbacks translate server codes with mapErrorCode and persist credentials through
 * AppSettingsManager, while a TimeoutHandler drives timeout(), which logs in when needed and
 * uploads counted-up statistics.
 */
package de.velravik.maptrip.statistics;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import de.velravik.feature.Feature;
import de.velravik.feature.FeatureManager;
import de.velravik.maptrip.apihelper.EncryptionHelper;
import de.velravik.maptrip.statistics.xml.RankingBoard;
import de.velravik.maptrip.statistics.xml.RankingPersonal;
import de.velravik.maptrip.statistics.xml.RankingServerXMLHandler;
import de.velravik.settings.AppSettingsManager;
import de.velravik.util.TimeoutHandler;
import de.velravik.util.TimeoutHandlerListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import timber.log.Timber;

@Singleton
public class RankingServerHandler implements TimeoutHandlerListener {

    private static final String TAG = "RankingServerHandler";
    /**
     * 300,000, the value timeout() and startBackgroundReporter hand to the TimeoutHandler whenever
     * they arm the timer.
     */
    private static final int BACKGROUND_INTERVAl = 5*60*1000; // alle 5 Minuten

    /**
     * Local result codes: the failure codes are negative, so they stay apart from the server codes
     * 4, 6 and 8 that mapErrorCode translates, and ERROR_OK matches the server's success code 0.
     */
    public final static int ERROR_OK = 0;
    public static final int ERROR_NO_NETWORK = -1000;
    public static final int ERROR_NO_USERNAME_OR_PASSWORD = -1001;
    public static final int ERROR_NO_AVATAR = -1002;
    public static final int ERROR_PARSE_XML = -1003;
    public static final int ERROR_ALREADY_REGISTERED = -1004;
    public static final int ERROR_NO_USERNAME = -1005;
    public static final int ERROR_UNDEFINED = -1006;
    public static final int ERROR_USERNAME_OR_PASSWORD_WRONG = -1007;

    /**
     * Set true only by a successful register or login answer and set false only by logout;
     * sendStats and getAvatarUrl do nothing while it is false.
     */
    private boolean isLoggedIn = false;
    /**
     * Empty until setServerUrl is called; every request and the avatar URL are built on it, so
     * setServerUrl must come first.
     */
    private String serverUrl = "";
    /**
     * Attached by sendHttp to every request that carries no username of its own; both may be null
     * after logout or before any login.
     */
    private String username;
    private String password;

    /**
     * Leaderboards taken from server answers, keyed by board id; a later answer for the same id
     * replaces the earlier board, and only clearData empties the map.
     */
    private HashMap<String, RankingBoard> boardList = new HashMap<>();
    private RankingPersonal rankingPersonal;

    private TimeoutHandler timeoutHandler;

    private AppSettingsManager mAppSettingsManager;
    private FeatureManager mFeatureManager;
    private MaptripStatisticsManager mMaptripStatisticsManager;

    /**
     * Reads the stored credentials so that doLogin(null) from startBackgroundReporter can log in
     * again after a restart without user input.
     */
    @Inject
    public RankingServerHandler(AppSettingsManager appSettingsManager, FeatureManager featureManager, MaptripStatisticsManager maptripStatisticsManager) {
        this.mAppSettingsManager = appSettingsManager;
        this.mFeatureManager = featureManager;
        this.mMaptripStatisticsManager = maptripStatisticsManager;

        this.username = mAppSettingsManager.getRankingUsername();
        this.password = mAppSettingsManager.getRankingPassword();
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public RankingBoard getRankingBoard(String id) {
        return boardList.get(id);
    }

    public RankingPersonal getRankingPersonal() {
        return rankingPersonal;
    }

    public void doRegister(String username, String password, String email, RankingServerResultListener listener) {
        doRegister(username, password, email, null, listener);
    }

    /**
     * The fields are set before the request because sendHttp reads username and password from
     * them. They stay set even on failure, but they are persisted and isLoggedIn becomes true only
     * on success. addName is sent only when it is not null.
     */
    public void doRegister(final String username, final String password, String email, String addName, final RankingServerResultListener listener) {
        Timber.d("doRegister");
        this.username = username;
        this.password = password;

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "register");
        requestParams.put("email", email);
        if (addName != null) {
            requestParams.put("addname", addName);
        }
        sendHttp(serverUrl, requestParams, false, new RankingServerResultListener() {
            @Override
            public void finished(boolean success, int error) {
                if (success) {
                    mAppSettingsManager.setRankingUsername(username);
                    mAppSettingsManager.setRankingPassword(password);
                    isLoggedIn = true;
                }

                error = mapErrorCode(error);
                if (listener != null)
                    listener.finished(success, error);
            }
        });
    }

    /**
     * As in doRegister, the fields switch first so that the check_login request carries the new
     * credentials; they are persisted only when the server accepts them.
     */
    public void doLogin(final String username, final String password, final RankingServerResultListener listener) {
        Timber.d("doLogin");
        this.username = username;
        this.password = password;

        doLogin(new RankingServerResultListener() {
            @Override
            public void finished(boolean success, int error) {
                if (success) {
                    mAppSettingsManager.setRankingUsername(username);
                    mAppSettingsManager.setRankingPassword(password);
                    isLoggedIn = true;
                }

                error = mapErrorCode(error);
                if (listener != null)
                    listener.finished(success, error);
            }
        });
    }

    /**
     * Checks the credentials already held in the fields. If either one is null, it answers at once
     * with ERROR_NO_USERNAME_OR_PASSWORD and sends nothing. A failed check leaves isLoggedIn
     * unchanged.
     */
    public void doLogin(final RankingServerResultListener listener) {
        Timber.d("doLogin");
        if (username == null || password == null) {
            if (listener != null)
                listener.finished(false, ERROR_NO_USERNAME_OR_PASSWORD);
        } else {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("cmd", "check_login");
            sendHttp(serverUrl, requestParams, false, new RankingServerResultListener() {
                @Override
                public void finished(boolean success, int error) {
                    if (success) {
                        isLoggedIn = true;
                    }

                    error = mapErrorCode(error);
                    if (listener != null)
                        listener.finished(success, error);
                }
            });
        }
    }

    /**
     * Because username is put into the parameters, sendHttp adds neither the stored username nor
     * the password. The listener receives the server's code without mapErrorCode.
     */
    public void lostPassword(String username, RankingServerResultListener listener) {
        Timber.d("lostPassword");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "password_lost");
        requestParams.put("username", username);
        requestParams.put("lng", Locale.getDefault().getLanguage());
        sendHttp(serverUrl, requestParams, false, listener);
    }

    public void changePassword(final String newPassword, final RankingServerResultListener listener) {
        Timber.d("changePassword");
        HashMap<String, String> requestParams = new HashMap<>();
        // sendHttp still authenticates with the old password. The field switches to newPassword
        // only after success, and the stored password is updated at the same time.
        requestParams.put("cmd", "password_change");
        requestParams.put("password_new", newPassword);

        sendHttp(serverUrl, requestParams, false, new RankingServerResultListener() {
            @Override
            public void finished(boolean success, int error) {
                if (success) {
                    password = newPassword;
                    mAppSettingsManager.setRankingPassword(newPassword);
                }

                error = mapErrorCode(error);
                if (listener != null)
                    listener.finished(success, error);
            }
        });
    }

    /**
     * Sent as a multipart POST so the image file travels in the body. If the file cannot be
     * opened, sendHttp reports ERROR_NO_AVATAR, which mapErrorCode then turns into
     * ERROR_UNDEFINED. On success the current credentials are written to settings again.
     */
    public void changeAvatar(String fileName, final RankingServerResultListener listener) {
        Timber.d("changeAvatar");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "change_avatar");

        if (fileName != null)
            requestParams.put("image", fileName);

        sendHttp(serverUrl, requestParams, true, new RankingServerResultListener() {
            @Override
            public void finished(boolean success, int error) {
                if (success) {
                    mAppSettingsManager.setRankingUsername(username);
                    mAppSettingsManager.setRankingPassword(password);
                }

                error = mapErrorCode(error);
                if (listener != null)
                    listener.finished(success, error);
            }
        });
    }

    /**
     * The listener gets the raw server code; local state and stored credentials are left as they
     * are.
     */
    public void deleteAccount(RankingServerResultListener listener) {
        Timber.d("deleteAccount");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "delete_account");
        sendHttp(serverUrl, requestParams, false, listener);
    }

    /**
     * day selects a UTC day window. Day 0 runs from today's midnight UTC to tomorrow's; day 2 runs
     * from midnight two days ago to start plus 3 days, which is tomorrow's midnight. The window
     * thus covers the last day+1 days including today, while day -1 asks for everything from epoch
     * 0 up to now.
     */
    public void getData(String id, int day, RankingServerResultListener listener) {
        Timber.d("getData " + id + " lastdays " + day);
        long timeStart = getPastDaysTimeStampStart(day);
        // For day -1 getPastDaysTimeStampStart returns tomorrow's midnight (minus -24 hours), so
        // the start is replaced by 0.
        timeStart = day == -1 ? 0 : timeStart;
        long timeEnd = timeStart + getDaysOffsetTimeStamp(day + 1);
        if (day == -1) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));

            // The zone does not affect getTimeInMillis, so timeEnd is simply the current epoch
            // time.
            timeEnd = c.getTimeInMillis();
        }

        getData(id, timeStart, timeEnd, listener);
    }

    /**
     * Times are epoch milliseconds. Boards in the answer land in boardList through the parser in
     * sendHttp, and the listener gets the raw server code.
     */
    public void getData(String id, long timeStart, long timeEnd, RankingServerResultListener listener) {
        Timber.d("getData " + id);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "get_highscore");
        requestParams.put("timestart", Long.toString(timeStart));
        requestParams.put("timeend", Long.toString(timeEnd));
        requestParams.put("board", id);
        sendHttp(serverUrl, requestParams, false, listener);
    }

    /**
     * Builds the same day window as getData(String, int, ...), here for the user's own scores.
     */
    public void getMyData(int day, RankingServerResultListener listener) {
        Timber.d("getMyData");
        long timeStart = getPastDaysTimeStampStart(day);
        timeStart = day == -1 ? 0 : timeStart;
        long timeEnd = timeStart + getDaysOffsetTimeStamp(day + 1);

        if (day == -1) {
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
            timeEnd = c.getTimeInMillis();
        }

        getMyData(timeStart, timeEnd, listener);
    }

    public void getMyData(long timeStart, long timeEnd, RankingServerResultListener listener) {
        Timber.d("getMyData");
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "get_my_highscore");
        requestParams.put("timestart", Long.toString(timeStart));
        requestParams.put("timeend", Long.toString(timeEnd));
        sendHttp(serverUrl, requestParams, false, listener);
    }

    /**
     * Clears the credentials in memory and in settings and stops the timer, but keeps the
     * TimeoutHandler so startBackgroundReporter can start it again. Cached boards stay until
     * clearData.
     */
    public void logout() {
        Timber.d("logout");
        mAppSettingsManager.setRankingUsername(null);
        mAppSettingsManager.setRankingPassword(null);
        username = null;
        password = null;

        isLoggedIn = false;

        if (timeoutHandler != null)
            timeoutHandler.stop();
    }

    public void clearData() {
        boardList.clear();
        rankingPersonal = null;
    }

    /**
     * Does nothing without the RANKING feature. It creates the timer once, arms it, and starts a
     * login with the stored credentials whose result is not observed; timeout() later uploads the
     * statistics.
     */
    public void startBackgroundReporter() {
        if (!mFeatureManager.hasFeature(Feature.RANKING))
            return;

        if (timeoutHandler == null)
            timeoutHandler = new TimeoutHandler(TAG, this);

        // start reoccurring timer
        if (timeoutHandler != null)
            timeoutHandler.start(BACKGROUND_INTERVAl);

        // login
        doLogin(null);
    }

    /**
     * Arms the timer with 10 instead of BACKGROUND_INTERVAl, so timeout(), and with it sendStats,
     * runs after a far shorter delay; timeout() then re-arms with the normal interval.
     */
    public void sendDirect() {
        if (!mFeatureManager.hasFeature(Feature.RANKING))
            return;

        if (timeoutHandler == null)
            timeoutHandler = new TimeoutHandler(TAG, this);

        // start reoccurring timer
        if (timeoutHandler != null)
            timeoutHandler.start(10);
    }

    /**
     * Resets and drops the TimeoutHandler; a later startBackgroundReporter or sendDirect creates a
     * new one.
     */
    public void uninit() {
        if (timeoutHandler != null) {
            timeoutHandler.reset();
            timeoutHandler = null;
        }
    }

    @Override
    public void timeout() {

        if (!isLoggedIn)
            doLogin(null);

        sendStats();

        // start reoccurring timer
        if (timeoutHandler != null)
            timeoutHandler.start(BACKGROUND_INTERVAl);
    }

    /**
     * Returns null when not logged in or when encoding fails, which includes a null username;
     * otherwise it returns a plain, unencrypted avatar request URL.
     */
    public String getAvatarUrl() {
        if (!isLoggedIn)
            return null;

        String encUsername;
        try {
            encUsername = URLEncoder.encode(username, "utf-8");
        } catch (Exception e) {
            return null;
        }

        return serverUrl + "?cmd=avatar&username=" + encUsername;
    }

    /**
     * Returns midnight UTC of the current day moved back by days*24 hours, in epoch milliseconds;
     * a negative days moves it forward.
     */
    private long getPastDaysTimeStampStart(int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        days *= 24;
        c.add(Calendar.HOUR_OF_DAY, -days);

        return c.getTimeInMillis();
    }

    private long getDaysOffsetTimeStamp(int days) {
        // The cast to long comes before the multiplications, because in int arithmetic 25 days
        // would give 2,160,000,000 and overflow. Example: 3 days gives 259,200,000 ms.
        return (long) days * 24/*Hours*/ * 3600/*Seconds*/ * 1000/*Ms*/;
    }

    /**
     * String.valueOf turns a null value into the text "null", so a missing username is sent as
     * that word. UTF-8 is a required charset, so the catch only satisfies the checked exception.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Changes the given map in place. All text parameters become one URL-encoded key=value string
     * joined by &, which is encrypted and sent as the single query parameter param. The image
     * entry goes into rqParams as a file part instead, and multipart picks POST for it over GET.
     * Outcomes reach the listener this way: a decryption or HTTP failure as ERROR_NO_NETWORK,
     * unreadable XML as ERROR_PARSE_XML, otherwise the server's success flag and code.
     */
    private void sendHttp(String url, HashMap<String, String> postParam, final boolean multipart, final RankingServerResultListener listener) {

        final AsyncHttpClient httpClient = new AsyncHttpClient();

        // Requests that name a user themselves, such as lostPassword, get no password added.
        if (!postParam.containsKey("username")) {
            postParam.put("username", username);
            postParam.put("password", password);
        }

        // Timestamp anhaengen
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This entry is always present, so getParams is never empty and substring(1) below only
        // strips the leading &.
        postParam.put("timestamp", Long.toString(c.getTimeInMillis()));

        final RequestParams rqParams = new RequestParams();

        // Parameter aufsetzen
        String getParams = "";
        // HashMap iteration order decides the order of parameters in the string.
        for (String s : postParam.keySet()) {
            // Sonderbehandlung bei Dateiparameter
            if (s.equals("image")) {
                try {
                    rqParams.put(s, new File(postParam.get(s)));
                } catch (FileNotFoundException e) {
                    // A missing image file ends the request before anything is sent.
                    if (listener != null) {
                        listener.finished(false, ERROR_NO_AVATAR);
                    }
                    return;
                }
            } else {
                getParams += "&" + encodeParam(s) + "=" + encodeParam(postParam.get(s));
            }
        }

        Timber.d("sendHttp " + postParam.get("cmd"));
        final String encryptedGetParams = EncryptionHelper.encrypt(getParams.substring(1));

        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] r, byte[] responseBody) {
                Timber.d("sendHttp onSuccess");

                // entschlüsseln
                String resp = null;
                try {
                    // Any decryption exception leaves resp null, which is handled below as a
                    // network error.
                    resp = EncryptionHelper.decrypt(responseBody);
                } catch (Exception e) {
                }

                // Entschluesselung fehlgeschlagen -> Netzwerkfehler
                if (resp == null) {
                    if (listener != null)
                        listener.finished(false, ERROR_NO_NETWORK);
                    return;
                }

                Timber.v("sendHttp resp: " + resp);

                RankingServerXMLHandler xmlHandler = null;
                try {
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    spf.setNamespaceAware(true);
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();

                    // keine externen Entities aufloesen
                    try {
                        // External entities are switched off so the parser does not load outside
                        // resources named in the response; readers that reject these features are
                        // used as they are.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                    }

                    xmlHandler = new RankingServerXMLHandler();
                    xr.setContentHandler(xmlHandler);

                    StringReader sr = new StringReader(resp);
                    xr.parse(new InputSource(sr));

                    if (xmlHandler.rankingBoards != null) {
                        for (RankingBoard current : xmlHandler.rankingBoards) {
                            // Boards without an id or without positions are skipped, so an empty
                            // answer does not replace a cached board.
                            if (current.id != null && current.positions.size() > 0) {
                                boardList.put(current.id, current);
                            }
                        }
                    }
                    if (xmlHandler.rankingPersonal != null) {
                        rankingPersonal = xmlHandler.rankingPersonal;
                    }

                    // A failed answer passes the server's code on, for mapErrorCode; a failure
                    // without a code counts as undefined.
                    int errorCode = ERROR_OK;
                    // A non-numeric resultCode makes Integer.parseInt throw, which the catch below
                    // reports as ERROR_PARSE_XML.
                    if (!xmlHandler.successful)
                        errorCode = xmlHandler.resultCode != null ? Integer.parseInt(xmlHandler.resultCode) : ERROR_UNDEFINED;
                    if (listener != null)
                        listener.finished(xmlHandler.successful, errorCode);

                } catch (Exception e) {
                    // XML Fehler
                    if (listener != null)
                        listener.finished(false, ERROR_PARSE_XML);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Timber.e("sendHttp onFailure");
                if (listener != null)
                    listener.finished(false, ERROR_NO_NETWORK);
            }
        };

        // Allows ten seconds to connect; a new client is created for every request.
        httpClient.setConnectTimeout(10000);

        url = url + "?param=" + encryptedGetParams;
        Timber.v("sendHttp url: %s", url);
        if (multipart) {
            httpClient.post(url, rqParams, handler);
        } else {
            httpClient.get(url, rqParams, handler);
        }
    }

    /**
     * Uploads only the amounts counted up since the last successful send, and only while logged
     * in.
     */
    private void sendStats() {
        if (!isLoggedIn)
            return;

        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("cmd", "send_highscore");

        // Es sollen nur die stats gesendet werden die hochgezählt wurden
        // allerdings nicht auf null setzen erst nach erfolgreichem senden
        int statsCount = 0;

        final List<MaptripStatistics> list = mMaptripStatisticsManager.getStatistics();
        for (MaptripStatistics current : list) {

            switch (current.getType()) {
                case MAX_SPEED:
                case AVG_SPEED:
                case DRIVING_TIME:
                case STOP_TIME:
                case BLITZER_REPORT:
                case BLITZER_REACHED:
                case PREPARK_REPORT:
                case BOSCH_PARTIAL:
                case MAPTRIP_ACTIVE_TIME:
                case REACHED_DESTINATIONS:
                case STARTED_NAVIGATIONS:
                case FUELSAVE_EURO:
                    // diese Typen werden nicht gesendet
                    continue;
                default:
                    break;
            }

            // DISTANCE values below 1000 wait until at least 1000 has gathered; larger ones are
            // divided by 1000, so 2500 is sent as "2.5".
            if (current.diff > 0) {
                float val = current.diff;
                if (current.getType().equals(MaptripStatsType.DISTANCE)) {
                    if (val < 1000) {
                        continue;
                    } else {
                        val /= 1000; // in Kilo umwandeln
                    }
                }

                statsCount++;
                requestParams.put(current.getType().toString(), Float.toString(val));
                // tmp_diff keeps the raw amount sent, which for DISTANCE is the value before
                // division, so the reset after success subtracts exactly that amount.
                current.tmp_diff = current.diff;
            }
        }

        // With nothing counted up, no request is made.
        if (statsCount == 0) {
            return;
        }

        Timber.d("sendStats");
        sendHttp(serverUrl, requestParams, false, new RankingServerResultListener() {
            @Override
            public void finished(boolean success, int error) {
                if (!success)
                    return;

                // hochgezaehlte Statistik auf 0 zuruecksetzen
                // aber nur den Betrag der gesendet wurde
                for (MaptripStatistics current : list) {
                    if (current.tmp_diff > 0) {
                        // Subtracting instead of zeroing keeps increments that arrived while the
                        // request was in flight.
                        current.diff -= current.tmp_diff;
                        current.tmp_diff = 0;
                        current.save();
                    }
                }
            }
        });
    }

    // Server-Fehlercodes auf die eigenen Fehlercodes abbilden
    private int mapErrorCode(int error) {
        // Server codes 0, 4, 6 and 8 map to local codes, and the listed local codes pass through
        // unchanged. Every other value, including ERROR_NO_AVATAR, ERROR_PARSE_XML and
        // ERROR_USERNAME_OR_PASSWORD_WRONG, becomes ERROR_UNDEFINED.
        switch (error) {
            case 0:
                return 0;

            case 4:
                return ERROR_ALREADY_REGISTERED;

            case 6:
                return ERROR_NO_USERNAME;

            case 8:
                return ERROR_USERNAME_OR_PASSWORD_WRONG;

            case ERROR_ALREADY_REGISTERED:
            case ERROR_NO_USERNAME:
            case ERROR_NO_USERNAME_OR_PASSWORD:
            case ERROR_NO_NETWORK:
                return error;

            default:
                return ERROR_UNDEFINED;
        }
    }
}
