// Stand-in for the Gotye SDK: someone or somewhere a message goes to.
package com.gotye.api;

public class GotyeChatTarget {
    protected long id;
    protected String name;

    public GotyeChatTarget() {
    }

    public GotyeChatTarget(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + id + ", " + name + "}";
    }
}
