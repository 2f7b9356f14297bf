/*
 * Builds request URLs for the bookmark sync and cloud backup server. Each public builder checks
 * its required arguments first. It then asks getMethodPath to join the base from
 * CloudSyncUtil.getAccountBaseUrl with the path for a CloudSyncUtil.CMD_ID_* code, and appends a
 * query string. The sync and backup-info URLs build their queries with small StringBuffer helpers,
 * while the history URLs use String.format. One shared instance is created when the class loads
 * and is returned by getInstance.
 */
package com.braranor.cloudsync;

import android.content.Context;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * url build for CloudBackUp
 */
public class CloudUrlBuilder {

    private static final String CLOUD_URL_TAG = "CloudBackUpUrl";
    /** bookmark sync url */
    private static final String SYNC_PATH = "bookmark/synchronizeV3";

    /* CloudBackUp functions */
    private static final String RESTORE_PATH = "BackupServer/Restore";
    private static final String RESTORE_LIST_PATH = "BackupServer/RestoreList";
    private static final String LAST_BACKUP_INFO_PATH = "BackupServer/GetLastBackupInfo";
    private static final String BACKUP_INFO_LIST_PATH = "BackupServer/GetBackupInfoList";
    private static final String RESTORE_HISTORY_BY_TYPE_PATH = "BackupServer/RestoreHistoryDataByType";
    private static final String DELETE_HISTORY_BY_TYPE_PATH = "BackupServer/DeleteHistoryDataByType";

    /** parameter for token */
    private static final String TOKEN_PARAM = "token=";
    /** parameter for userName */
    private static final String USER_PARAM = "User=";
    /** parameter for pwd */
    private static final String PWD_PARAM = "Pwd=";
    /** parameter for version */
    private static final String VER_PARAM = "ver=";
    /** parameter for baas version */
    private static final String BAAS_VER_PARAM = "baas_ver=";

    private static final String TYPE_PARAM = "Type=";

    /** existence flag parameter */
    private static final String EXIST_PARAM = "exist=";

    /** flag telling whether the user needs bookmark sync */
    private static final String NEED_BM_SYNC_PARAM = "user_need_bm_syn=";

    /**
     * Created eagerly; the builder keeps no per-call state, so one instance serves every caller.
     */
    private static CloudUrlBuilder INSTANCE = new CloudUrlBuilder();

    public static CloudUrlBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * Create sync url with user, password, version and baas version parameters.
     * @return url, or null if user, pwd or ver is null
     */

    public String buildSyncUrl(final Context c, final String user, final String pwd, final String ver, final int baasVer) {
        String url = null;
        String result = null;

        // A null user, pwd or ver gives null and builds nothing.
        if (user != null && pwd != null && ver != null) {
            url = getMethodPath(c, CloudSyncUtil.CMD_ID_1);
            result = buildSyncParams(user, pwd, ver, baasVer);
            // Both parts are non-null for arguments that passed the null check, because CMD_ID_1
            // always maps to the sync path.
            if (url != null && result != null) {
                Log.v(CLOUD_URL_TAG, "url=" + url);
                // For user "a b", pwd "p&q", ver "3" and baasVer 2, the URL ends in
                // "bookmark/synchronizeV3?User=a+b&Pwd=p%26q&ver=3&baas_ver=2".
                url += result;
            } else {
                throw new IllegalArgumentException("url must not be null.");
            }

        }

        return url;
    }

    /**
     * Create sync url with token, version, baas version and existence flag parameters.
     * @param c As normal
     * @param token token
     * @param ver version
     * @param baasVer baas version
     * @param exist existence flag
     * @return url, or null if token or ver is null
     */

    public String buildBackupInfoUrl(final Context c, final String token, final String ver, final int baasVer,
            final boolean exist) {
        String url = null;
        String result = null;

        // A null token or ver gives null.
        if (token != null && ver != null) {
            // This URL uses the same sync path as buildSyncUrl, but with token-based parameters
            // instead of user and password.
            url = getMethodPath(c, CloudSyncUtil.CMD_ID_1);
            result = buildExistParams(c, token, ver, baasVer, exist);
            if (url != null && result != null) {
                Log.v(CLOUD_URL_TAG, "url=" + url);
                // For token "t", ver "3", baasVer -1 and exist true, the query is
                // "?token=t&ver=3&user_need_bm_syn=1&exist=0"; the two flags carry opposite digits
                // for the same boolean.
                url += result;
            } else {
                throw new IllegalArgumentException("url must not be null.");
            }

        }

        return url;
    }

    /**
     * get url of a method via method code
     * @param method method code
     * @return url of the method, if no the method code,then return null
     */
    private String getMethodPath(final Context ctx, final int method) {
        String path;
        String url;

        Log.v(CLOUD_URL_TAG, "method=" + method);

        // Codes 1 to 7 each select one path; any other code is logged and returns null.
        switch (method) {
        case CloudSyncUtil.CMD_ID_1:/* SYNC_PATH_INDEX */
            path = SYNC_PATH;
            break;
        case CloudSyncUtil.CMD_ID_2:/* RESTORE_PATH_INDEX */
            path = RESTORE_PATH;
            break;
        case CloudSyncUtil.CMD_ID_3:/* RESTORE_LIST_PATH_INDEX */
            path = RESTORE_LIST_PATH;
            break;
        case CloudSyncUtil.CMD_ID_4:/* LAST_BACKUP_INFO_PATH_INDEX */
            path = LAST_BACKUP_INFO_PATH;
            break;
        case CloudSyncUtil.CMD_ID_5:/* BACKUP_INFO_LIST_PATH_INDEX */
            path = BACKUP_INFO_LIST_PATH;
            break;
        case CloudSyncUtil.CMD_ID_6:/* RESTORE_HISTORY_BY_TYPE_PATH_INDEX */
            path = RESTORE_HISTORY_BY_TYPE_PATH;
            break;
        case CloudSyncUtil.CMD_ID_7:/* DELETE_HISTORY_BY_TYPE_PATH_INDEX */
            path = DELETE_HISTORY_BY_TYPE_PATH;
            break;
        default:
            path = null;
            Log.v(CLOUD_URL_TAG, "wrong method");
            return path;
        }

        // The base URL must end in "/" because the path is appended directly.
        url = CloudSyncUtil.getAccountBaseUrl() + path;

        Log.v(CLOUD_URL_TAG, "url=" + url);

        return url;
    }

    private String buildSyncParams(final String user, final String pwd, final String ver, final int baasVer) {
        String result = null;

        Log.v(CLOUD_URL_TAG, "user=" + user + "," + "ver=" + ver);
        if (user == null || pwd == null || ver == null) {
            return null;
        }

        result = buildLoginParams(user, pwd, ver);

        StringBuffer params = new StringBuffer();
        params.append(result);

        // A negative baasVer leaves baas_ver out of the query.
        if (baasVer >= 0) {
            params.append("&");
            params.append(BAAS_VER_PARAM);
            params.append(String.valueOf(baasVer));
        }


        result = params.toString();

        return result;
    }

    private String buildExistParams(final Context c, final String token, final String ver, final int baasVer,
            final boolean exist) {
        String result = null;

        if (token == null || ver == null) {
            return null;
        }

        result = buildTokenParams(token, ver, exist);

        StringBuffer params = new StringBuffer();
        params.append(result);

        if (baasVer >= 0) {
            params.append("&");
            params.append(BAAS_VER_PARAM);
            params.append(String.valueOf(baasVer));
        }

        params.append("&");
        // exist=0 stands for true and exist=1 for false, the reverse of user_need_bm_syn.
        params.append(EXIST_PARAM).append(exist ? CloudSyncUtil.STATUS_ZERO : CloudSyncUtil.VALUE_ONE);

        result = params.toString();

        return result;
    }

    private String buildLoginParams(final String user, final String pwd, final String ver) {
        StringBuffer result = new StringBuffer();

        // User and password are percent-encoded, so a space becomes "+" and "&" becomes "%26"; ver
        // is appended as given.
        result.append("?").append(USER_PARAM).append(encodeValue(user)).append("&").append(PWD_PARAM).append(encodeValue(pwd)).
            append("&").append(VER_PARAM).append(ver);

        return result.toString();

    }

    private String buildTokenParams(final String token, final String ver, final boolean exist) {
        StringBuffer result = new StringBuffer();

        // Token and ver are appended as given, so they must already be URL-safe.
        result.append("?").append(TOKEN_PARAM).append(token).append("&").append(VER_PARAM).append(ver).
            append("&").append(NEED_BM_SYNC_PARAM).append(exist ? 1 : 0);

        return result.toString();

    }

    private String encodeValue(final String orgContent) {
        String encodeVal = orgContent;
        try {
            // If UTF-8 were unsupported the raw value would be kept, but every Java runtime must
            // support UTF-8.
            encodeVal = URLEncoder.encode(orgContent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodeVal;
    }

    /**
     * Generate delete history data url
     */
    public String buildDeleteHistoryUrl(final Context c, final String user, final String token, final int type, final List<String> foldNames) {
        if (user == null || token == null) {
            return null;
        }

        StringBuilder folderParam = new StringBuilder();
        String url = getMethodPath(c, CloudSyncUtil.CMD_ID_7);
        // foldNames must not be null; the names are joined with "-", and the trailing "-" is cut
        // off below.
        for (String folder : foldNames) {
            folderParam.append(folder).append("-");
        }

        // For ["a", "b"] the parameter becomes "a-b"; an empty list leaves FolderName empty.
        if (folderParam.length() > 0) {
            folderParam = new StringBuilder(folderParam.substring(0, folderParam.length() - 1));
        }

        // The token is sent in the Pwd parameter and no value is URL-encoded; user "u", token "t",
        // type 2 and folders a and b give
        // "...DeleteHistoryDataByType?User=u&Pwd=t&Type=2&FolderName=a-b".
        return String.format(url + "?" + USER_PARAM + "%s&" + PWD_PARAM + "%s" + "&" + TYPE_PARAM + "%d" + "&FolderName=%s", user, token, type,
                folderParam.toString());
    }

    /**
     * Generate restore history data url
     */
    public String buildRestoreHistoryUrl(final Context c, final String user, final String token, final int type, final String osName) {
        if (user == null || token == null) {
            return null;
        }

        String url = getMethodPath(c, CloudSyncUtil.CMD_ID_6);
        // Uses the same layout as the delete URL, with osName sent as FolderName.
        return String.format(url + "?" + USER_PARAM + "%s&" + PWD_PARAM + "%s" + "&" + TYPE_PARAM + "%d" + "&FolderName=%s", user, token,
                type, osName);
    }
    
    /**
     * Generate backup history list
     */
    public String buildBackupInfoListUrl(final Context c, final String user, final String token, final int type) {
        if (user == null || token == null) {
            return null;
        }
        String url = getMethodPath(c, CloudSyncUtil.CMD_ID_5);
        // Matches the other history URLs but has no FolderName parameter.
        return String.format(url + "?" + USER_PARAM + "%s&" + PWD_PARAM + "%s" + "&" + TYPE_PARAM + "%d", user, token, type);
    }

}
