// Stand-in for the Gotye SDK: a chat user.
package com.gotye.api;

public class GotyeUser extends GotyeChatTarget {
    public GotyeUser(String name) {
        super(name == null ? 0 : name.hashCode() & 0x7fffffffL, name);
    }
}
