package com.telvozo.pos.forms;

import com.telvozo.data.loader.Session;

/**
 * Data logic that works on one session, given to it by {@link #init(Session)}.
 */
public abstract class BeanFactoryDataSingle {

    /**
     * Hands over the session the data logic runs on; it must be called before any data call.
     */
    public abstract void init(Session s);
}
