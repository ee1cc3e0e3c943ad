-- Tables of the MFA management extension.

CREATE TABLE MFAbCertificates (
    Id BIGINT AUTO_INCREMENT PRIMARY KEY,
    Name VARCHAR(256) NOT NULL,
    PublicCertificate BLOB NOT NULL,
    FullCertificate BLOB,
    PublicKey BLOB NOT NULL,
    PrivateKey BLOB NOT NULL,
    Created TIMESTAMP NOT NULL,
    Source INT NOT NULL,
    Thumbprint BLOB NOT NULL
);

-- MFA properties that agents report for their computer.
CREATE TABLE MFAbProperties (
    Id INT AUTO_INCREMENT PRIMARY KEY,
    ParentId INT,
    TenantId INT,
    VolumeID VARCHAR(256),
    OSSupported INT,
    OSTypeSupported INT,
    HECIPresent INT,
    JHIService INT,
    TLSResistor INT,
    MEVersion VARCHAR(64),
    MEVersionSupported INT,
    MESystemManageability INT,
    PTDSupported INT,
    DALEnabled INT,
    BluetoothAvailable INT,
    BluetoothEnabled INT,
    DALBackupTimeStamp VARCHAR(64),
    DALBackup INT,
    DALRestores INT,
    AgentGuid VARCHAR(64) NOT NULL,
    SystemId VARCHAR(256),
    PlatformCode VARCHAR(256),
    LastCommunication VARCHAR(64)
);

-- Users that agents report, with the factors each has on its computer.
CREATE TABLE MFAbUsers (
    Id INT AUTO_INCREMENT PRIMARY KEY,
    SID VARCHAR(256) NOT NULL,
    Username VARCHAR(256) NOT NULL,
    Type INT,
    AgentGUID VARCHAR(64) NOT NULL
);

CREATE TABLE MFAbUserFactors (
    Id INT AUTO_INCREMENT PRIMARY KEY,
    UserId INT NOT NULL REFERENCES MFAbUsers (Id),
    FactorType INT NOT NULL,
    EnrollmentState INT,
    IsActive BOOLEAN,
    IsRequired BOOLEAN
);

-- Each user's factors, with the user's columns; the first column, Id, is the row's UID.
CREATE VIEW MFAbUserFactorsView AS
    SELECT f.Id, u.SID, u.Username, u.Type, f.IsActive, f.FactorType, f.EnrollmentState, u.AgentGUID, f.IsRequired
    FROM MFAbUserFactors f JOIN MFAbUsers u ON f.UserId = u.Id;
