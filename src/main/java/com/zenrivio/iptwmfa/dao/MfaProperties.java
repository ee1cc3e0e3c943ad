/*
 * Holds one row of the MFAbProperties table as boxed integer and string fields, with a static DB
 * mapper that lists one column per field. The constructor fills every field with -1 or an empty
 * string, so a new object has no null fields until a setter is passed null. Each getter and setter
 * reads or writes exactly one field, and no method does any other work.
 */
package com.zenrivio.iptwmfa.dao;

import com.zenrivio.orion.core.db.base.DatabaseMapper;

/**
 * Agent Properties
 */
public class MfaProperties
{
    /**
     * Private, unlike the certificate table name, so only DbInfo in this class uses it.
     */
    private static final String TABLE_NAME = "MFAbProperties";

    /**
     * Id is an Integer here, while MfaCertificates keeps its id as a primitive long, so callers
     * must handle null and unboxing differently for the two.
     */
    private Integer mId;
    private Integer mParentId;
    private Integer mTenantId;

    private String mVolumeID;
    private Integer mOSSupported;
    private Integer mOSTypeSupported;
    private Integer mHECIPresent;
    private Integer mJHIService;
    private Integer mTLSResistor;

    private String mMEVersion;
    private Integer mMEVersionSupported;
    private Integer mMESystemManageability;
    private Integer mPTDSupported;

    private Integer mDALEnabled;
    private Integer mBluetoothAvailable;
    private Integer mBluetoothEnabled;
    /**
     * Kept as a String and mapped with StringColumn rather than a timestamp column; nothing in
     * this class parses or checks its format.
     */
    private String mDALBackupTimeStamp;
    private Integer mDALBackup;
    private Integer mDALRestores;

    private String mAgentGuid;
    private String mSystemId;
    private String mPlatformCode;
    /**
     * Also text rather than a timestamp, for the same reason as the backup time stamp above.
     */
    private String mLastCommunication;

    /**
     * Starting every field at -1 or an empty string lets callers read any getter of a new object
     * without a null check; a setter given null undoes that for its own field.
     */
    public MfaProperties()
    {
        mId = -1;
        mParentId = -1;
        mTenantId = -1;
        mVolumeID = "";
        mOSSupported = -1;
        mOSTypeSupported = -1;
        mHECIPresent = -1;
        mJHIService = -1;
        mTLSResistor = -1;
        mMEVersion = "";
        mMEVersionSupported = -1;
        mMESystemManageability = -1;
        mPTDSupported = -1;
        mDALEnabled = -1;
        mBluetoothAvailable = -1;
        mBluetoothEnabled = -1;
        mDALBackupTimeStamp = "";
        mDALBackup = -1;
        mDALRestores = -1;
        mAgentGuid = "";
        mSystemId = "";
        mPlatformCode = "";
        mLastCommunication = "";
    }

    public static class DbInfo extends DatabaseMapper<MfaProperties> {
        public DbInfo() {
            // The columns follow the field declaration order, and each column name is its field's
            // name without the m prefix; only Id is given a second argument.
            super(MfaProperties.class, TABLE_NAME,
                    new DatabaseMapper.Column[]{
                    new DatabaseMapper.IntegerColumn("Id", 1),
                    new DatabaseMapper.IntegerColumn("ParentId"),
                    new DatabaseMapper.IntegerColumn("TenantId"),
                    new DatabaseMapper.StringColumn("VolumeID"),
                    new DatabaseMapper.IntegerColumn("OSSupported"),
                    new DatabaseMapper.IntegerColumn("OSTypeSupported"),
                    new DatabaseMapper.IntegerColumn("HECIPresent"),
                    new DatabaseMapper.IntegerColumn("JHIService"),
                    new DatabaseMapper.IntegerColumn("TLSResistor"),
                    new DatabaseMapper.StringColumn("MEVersion"),
                    new DatabaseMapper.IntegerColumn("MEVersionSupported"),
                    new DatabaseMapper.IntegerColumn("MESystemManageability"),
                    new DatabaseMapper.IntegerColumn("PTDSupported"),
                    new DatabaseMapper.IntegerColumn("DALEnabled"),
                    new DatabaseMapper.IntegerColumn("BluetoothAvailable"),
                    new DatabaseMapper.IntegerColumn("BluetoothEnabled"),
                    new DatabaseMapper.StringColumn("DALBackupTimeStamp"),
                    new DatabaseMapper.IntegerColumn("DALBackup"),
                    new DatabaseMapper.IntegerColumn("DALRestores"),
                    new DatabaseMapper.StringColumn("AgentGuid"),
                    new DatabaseMapper.StringColumn("SystemId"),
                    new DatabaseMapper.StringColumn("PlatformCode"),
                    new DatabaseMapper.StringColumn("LastCommunication")});
        }
    }

    /**
     * Public, unlike the package-private mapper field of MfaCertificates, so code outside this
     * package can reach it.
     */
    public static final DbInfo DB = new DbInfo();

    /**
     * Returns the boxed value; comparing two results with == checks object identity, so use equals
     * or unbox first.
     */
    public Integer getId() {
        return mId;
    }

    /**
     * Accepts null, which replaces the -1 default; unboxing a later getId result would then throw
     * NullPointerException.
     */
    public void setId(Integer id) {
        this.mId = id;
    }

    public Integer getParentId() {
        return mParentId;
    }

    public void setParentId(Integer parentId) {
        this.mParentId = parentId;
    }

    public Integer getTenantId() {
        return mTenantId;
    }

    /**
     * Like every setter here it stores the value as given with no range check, so negative values
     * other than the -1 default pass straight through.
     */
    public void setTenantId(Integer tenantId) {
        mTenantId = tenantId;
    }

    public String getVolumeID() {
        return mVolumeID;
    }

    public void setVolumeID(String volumeID) {
        mVolumeID = volumeID;
    }

    public Integer getOSSupported() {
        return mOSSupported;
    }

    public void setOSSupported(Integer OSSupported) {
        mOSSupported = OSSupported;
    }

    public Integer getOSTypeSupported() {
        return mOSTypeSupported;
    }

    public void setOSTypeSupported(Integer OSTypeSupported) {
        mOSTypeSupported = OSTypeSupported;
    }

    public Integer getHECIPresent() {
        return mHECIPresent;
    }

    public void setHECIPresent(Integer HECIPresent) {
        mHECIPresent = HECIPresent;
    }

    public Integer getJHIService() {
        return mJHIService;
    }

    public void setJHIService(Integer JHIService) {
        mJHIService = JHIService;
    }

    public Integer getTLSResistor() {
        return mTLSResistor;
    }

    public void setTLSResistor(Integer TLSResistor) {
        mTLSResistor = TLSResistor;
    }

    /**
     * The version is kept as text, while MEVersionSupported is an Integer.
     */
    public String getMEVersion() {
        return mMEVersion;
    }

    public void setMEVersion(String MEVersion) {
        mMEVersion = MEVersion;
    }

    public Integer getMEVersionSupported() {
        return mMEVersionSupported;
    }

    public void setMEVersionSupported(Integer MEVersionSupported) {
        mMEVersionSupported = MEVersionSupported;
    }

    public Integer getMESystemManageability() {
        return mMESystemManageability;
    }

    public void setMESystemManageability(Integer MESystemManageability) {
        mMESystemManageability = MESystemManageability;
    }

    public Integer getPTDSupported() {
        return mPTDSupported;
    }

    public void setPTDSupported(Integer PTDSupported) {
        mPTDSupported = PTDSupported;
    }

    public Integer getDALEnabled() {
        return mDALEnabled;
    }

    public void setDALEnabled(Integer DALEnabled) {
        mDALEnabled = DALEnabled;
    }

    public String getDALBackupTimeStamp() {
        return mDALBackupTimeStamp;
    }

    /**
     * Stores the string as given; any timestamp format is up to the caller.
     */
    public void setDALBackupTimeStamp(String DALBackupTimeStamp) {
        mDALBackupTimeStamp = DALBackupTimeStamp;
    }

    public Integer getDALBackup() {
        return mDALBackup;
    }

    public void setDALBackup(Integer DALBackup) {
        mDALBackup = DALBackup;
    }

    public Integer getDALRestores() {
        return mDALRestores;
    }

    public void setDALRestores(Integer DALRestores) {
        mDALRestores = DALRestores;
    }

    public String getSystemId() {
        return mSystemId;
    }

    public void setSystemId(String systemId) {
        mSystemId = systemId;
    }

    public String getPlatformCode() {
        return mPlatformCode;
    }

    public void setPlatformCode(String platformCode) {
        mPlatformCode = platformCode;
    }

    /**
     * From here the accessors no longer follow field order; the Bluetooth, agent and
     * last-communication pairs are spread among them.
     */
    public Integer getBluetoothAvailable() {
        return mBluetoothAvailable;
    }

    public void setBluetoothAvailable(Integer bluetoothAvailable) {
        mBluetoothAvailable = bluetoothAvailable;
    }

    public String getAgentGuid() {
        return mAgentGuid;
    }

    public void setAgentGuid(String agentGuid) {
        mAgentGuid = agentGuid;
    }

    public String getLastCommunication() {
        return mLastCommunication;
    }

    /**
     * Takes the text as given, with no parsing; null is accepted and replaces the empty default.
     */
    public void setLastCommunication(String lastCommunication) {
        mLastCommunication = lastCommunication;
    }

    public Integer getBluetoothEnabled() {
        return mBluetoothEnabled;
    }

    /**
     * Last accessor pair; every field declared above now has exactly one getter and one setter.
     */
    public void setBluetoothEnabled(Integer bluetoothEnabled) {
        mBluetoothEnabled = bluetoothEnabled;
    }
}
