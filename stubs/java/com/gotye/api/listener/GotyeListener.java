// Stand-in for the Gotye SDK: the common type of listeners added to GotyeAPI.
package com.gotye.api.listener;

public interface GotyeListener {
}
