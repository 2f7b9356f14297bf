/*
 * Stand-in for com.ixvirex.sdk.core.DroiCloud from the app maker's backend-as-a-service and account
 * SDK (DroiCore), which cannot be had. The cloud functions the local store (LocalStore) can compute
 * are answered from it: invite code check, task completion (credits the task's coins and money to
 * the user), money exchange, session count and remote logout. Any other call answers with a
 * "service unavailable" error and no reply. callRestApiInBackground forwards to the server named by
 * -Ddroicloud.baseUrl (e.g. the news stand-in, stubs/newsserver), and fails without it.
 */
package com.ixvirex.sdk.core;

import com.ixvirex.sdk.DroiCallback;
import com.ixvirex.sdk.DroiError;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DroiCloud {
    public enum Method {
        GET, POST
    }

    public static <T extends DroiObject> T callRestApi(String apiKey, String path, Method method, DroiObject request,
            Class<T> replyType, String sessionToken, DroiError error) {
        Map<String, Object> in = request == null ? new HashMap<>() : LocalStore.snapshot(request);
        String userId = sessionToken == null ? null : LocalStore.SESSIONS.get(sessionToken);
        Map<String, Object> reply = new HashMap<>();
        reply.put("Code", 0f);
        synchronized (DroiCloud.class) {
            if (path.endsWith("/user/check_invite_code")) {
                reply.put("Code", 30006f);
                reply.put("Message", "Invalid invite code");
                for (Map<String, Object> user : LocalStore.rows("_User")) {
                    if (!user.get("_Id").equals(userId) && user.get("InviteCode") != null
                            && user.get("InviteCode").equals(in.get("InviteCode"))) {
                        reply.put("Code", 0f);
                        reply.remove("Message");
                    }
                }
            } else if (userId == null) {
                if (!isKnown(path)) {
                    NoServer.fail(error);
                    return null;
                }
                reply.put("Code", 30001f);
                reply.put("Message", "Not logined yet");
            } else if (path.endsWith("/task/complete")) {
                completeTask(userId, (String) in.get("UserTaskID"), (String) in.get("TaskID"), reply);
            } else if (path.endsWith("/user/make_exchange")) {
                Map<String, Object> user = new HashMap<>(LocalStore.table("_User").get(userId));
                double money = ((Number) in.get("Money")).doubleValue();
                double balance = number(user.get("Balance"));
                if (money <= 0 || balance < money) {
                    reply.put("Code", 30005f);
                    reply.put("Message", "not enough balance");
                } else {
                    user.put("Balance", balance - money);
                    LocalStore.table("_User").put(userId, user);
                    reply.put("Message", "exchanged " + (int) money);
                }
            } else if (path.endsWith("/user/check_login")) {
                reply.put("Result", (float) sessionsOf(userId, null, false));
            } else if (path.endsWith("/user/logout_remote")) {
                reply.put("Count", (float) sessionsOf(userId, sessionToken, true));
            } else {
                NoServer.fail(error);
                return null;
            }
        }
        return LocalStore.create(replyType, reply);
    }

    private static boolean isKnown(String path) {
        return path.endsWith("/task/complete") || path.endsWith("/user/make_exchange")
                || path.endsWith("/user/check_login") || path.endsWith("/user/logout_remote");
    }

    private static double number(Object value) {
        return value == null ? 0 : ((Number) value).doubleValue();
    }

    /** Marks the user's task finished now and credits the task's coins and money to the user. */
    private static void completeTask(String userId, String userTaskId, String taskId, Map<String, Object> reply) {
        Map<String, Object> userTask = userTaskId == null ? null : LocalStore.table("UserTask").get(userTaskId);
        Map<String, Object> task = taskId == null ? null : LocalStore.table("Task").get(taskId);
        if (userTask == null || task == null || !userId.equals(userTask.get("UserObjectId"))) {
            reply.put("Code", 30010f);
            reply.put("Message", "no such task");
        } else if (Boolean.TRUE.equals(userTask.get("Finish"))) {
            reply.put("Code", 30010f);
            reply.put("Message", "task already finished");
        } else {
            userTask = new HashMap<>(userTask);
            userTask.put("Finish", true);
            userTask.put("FinishedDate", new Date());
            LocalStore.table("UserTask").put(userTaskId, userTask);
            Map<String, Object> user = new HashMap<>(LocalStore.table("_User").get(userId));
            user.put("Coin", number(user.get("Coin")) + number(task.get("Coin")));
            user.put("Balance", number(user.get("Balance")) + number(task.get("Money")));
            LocalStore.table("_User").put(userId, user);
        }
    }

    /** Counts the user's open sessions; with close, ends all but the given one and counts those. */
    private static int sessionsOf(String userId, String keep, boolean close) {
        int count = 0;
        for (Iterator<Map.Entry<String, String>> it = LocalStore.SESSIONS.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> session = it.next();
            if (session.getValue().equals(userId) && !session.getKey().equals(keep)) {
                count++;
                if (close) {
                    it.remove();
                }
            }
        }
        return count;
    }

    public static String callRestApi(String apiKey, String path, Method method, String body, DroiError error) {
        NoServer.fail(error);
        return null;
    }

    /**
     * System property naming a server that answers the cloud REST api below (the news stand-in,
     * stubs/newsserver, serves the news configuration); unset, those calls fail.
     */
    public static final String BASE_URL_PROPERTY = "droicloud.baseUrl";

    public static void callRestApiInBackground(String apiKey, String path, Method method, String body,
            DroiCallback<String> callback) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null) {
            NoServer.answer(callback, null, NoServer.fail(null));
            return;
        }
        TaskDispatcher dispatcher = TaskDispatcher.currentTaskDispatcher();
        new Thread(() -> {
            String reply = null;
            DroiError error = new DroiError();
            try {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(base + path).openConnection();
                connection.setRequestMethod(method.name());
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() / 100 == 2) {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    try (java.io.InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    reply = new String(out.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
                } else {
                    NoServer.fail(error);
                }
            } catch (java.io.IOException e) {
                NoServer.fail(error);
            }
            String answer = reply;
            dispatcher.enqueueTask(() -> callback.result(answer, error));
        }).start();
    }
}
