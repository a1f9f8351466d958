/*
 * Hands the statement to a DataParams and lets its writeValues bind the placeholders; params that
 * are not a DataParams throw ClassCastException.
 */
package com.telvozo.data.loader;

import com.telvozo.basic.BasicException;

import java.sql.PreparedStatement;

/**
 * Binds the parameters of a {@link DataParams}.
 */
public enum SerializerWriteParams implements SerializerWrite {
    INSTANCE;

    @Override
    public void writeValues(PreparedStatement ps, Object params) throws BasicException {
        DataParams dp = (DataParams) params;
        dp.ps = ps;
        dp.writeValues();
    }
}
