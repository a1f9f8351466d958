package com.telvozo.dao;

import com.telvozo.data.loader.Session;
import com.telvozo.pos.forms.BeanFactoryDataSingle;

/**
 * The sales side of the data logic.
 */
public class DataLogicSales extends BeanFactoryDataSingle {

    protected Session s;

    @Override
    public void init(Session s) {
        // The sentences of this class run on this session; it stays null until init is called.
        this.s = s;
    }
}
