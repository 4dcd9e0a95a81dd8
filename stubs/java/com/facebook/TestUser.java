// Stand-in for the Facebook SDK: the local test account that sign-in completes with (no Facebook here).
package com.facebook;

/**
 * A test sets the fields below, or the System properties fb.test.userId, fb.test.name,
 * fb.test.token, fb.test.picture, fb.test.email, fb.test.location (a field wins over a property).
 * Without a user id and token, sign-in fails with a FacebookException.
 */
public final class TestUser {
    public static String userId;
    public static String name;
    public static String token;
    public static String picture;
    public static String email;
    public static String location;

    private TestUser() {
    }

    public static String get(String key) {
        String value = null;
        if ("userId".equals(key)) value = userId;
        else if ("name".equals(key)) value = name;
        else if ("token".equals(key)) value = token;
        else if ("picture".equals(key)) value = picture;
        else if ("email".equals(key)) value = email;
        else if ("location".equals(key)) value = location;
        if (value == null) {
            value = System.getProperty("fb.test." + key);
        }
        return value;
    }

    public static boolean isSet() {
        String id = get("userId");
        String tk = get("token");
        return id != null && id.length() > 0 && tk != null && tk.length() > 0;
    }

    public static void clear() {
        userId = name = token = picture = email = location = null;
    }
}
