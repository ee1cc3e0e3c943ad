/*
 * Holds one row of the MFAbCertificates table: the id, name, creation time and source declared
 * here, plus key data that DataSigner reads through getPrivateKey and getPublicKey, which come
 * from MfaCertificatesBase. The static DB mapper lists the table's nine columns.
 */
package com.zenrivio.iptwmfa.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;

import java.sql.Timestamp;
import java.util.TimeZone;

import dalveria.signature.MfaCertificatesBase;

public class MfaCertificates extends MfaCertificatesBase
{
    static final String TABLE_NAME = "MFAbCertificates";

    private long mId;
    private String mName = null;
    private Timestamp mCreated;
    private Integer mSource;

    public static class DbMapper extends DatabaseMapper<MfaCertificates>
    {
        DbMapper()
        {
            // Only Id, Name, Created and Source match fields declared in this class; Created is
            // mapped with the UTC time zone.
            super(MfaCertificates.class, TABLE_NAME,
                    new DatabaseMapper.Column[]{
                    new DatabaseMapper.LongColumn("Id", 9),
                    new DatabaseMapper.StringColumn("Name"),
                    new DatabaseMapper.BlobColumn("PublicCertificate", 0),
                    new DatabaseMapper.BlobColumn("FullCertificate", 0),
                    new DatabaseMapper.BlobColumn("PublicKey", 0),
                    new DatabaseMapper.BlobColumn("PrivateKey", 0),
                    new DatabaseMapper.TimestampColumn("Created", TimeZone.getTimeZone("UTC")),
                    new DatabaseMapper.IntegerColumn("Source"),
                    new DatabaseMapper.BlobColumn("Thumbprint", 0)});
        }
    };

    /**
     * Package-private, so only code in this dao package can reach the mapper through this field.
     */
    static final DbMapper DB = new DbMapper();

    public long getId()
    {
        return mId;
    }

    public void setId(long id)
    {
        mId = id;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public Timestamp getCreated()
    {
        return mCreated;
    }

    public void setCreated(Timestamp created)
    {
        mCreated = created;
    }

    public Integer getSource()
    {
        return mSource;
    }

    public void setSource(Integer source)
    {
        mSource = source;
    }

    /**
     * Values for mSource; setSource accepts any Integer, or null, without checking it against
     * these two.
     */
    public static final int SOURCE_AUTO = 1;
    public static final int SOURCE_IMPORTED = 2;
}
