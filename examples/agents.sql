-- Rows that agents would report: managed computers, their MFA properties, users and their factors.
INSERT INTO EPOComputerProperties (Id, ComputerName, AgentGUID) VALUES
    (1, 'LAPTOP-ANNA', 'A1B2C3D4-0000-4000-8000-000000000001'),
    (2, 'DESKTOP-BEN', 'A1B2C3D4-0000-4000-8000-000000000002'),
    (3, 'KIOSK-7', 'A1B2C3D4-0000-4000-8000-000000000003');

INSERT INTO MFAbProperties (VolumeID, OSSupported, OSTypeSupported, HECIPresent, JHIService, TLSResistor, MEVersion,
        MEVersionSupported, MESystemManageability, PTDSupported, DALEnabled, BluetoothAvailable, BluetoothEnabled,
        DALBackupTimeStamp, DALBackup, DALRestores, AgentGuid, SystemId, PlatformCode, LastCommunication) VALUES
    ('VOL-9F3A', 2, 1, 1, 1, 0, '11.8.50', 7, 1, 1, 1, 1, 0, '2026-12-01 08:00', 1, 0,
     'A1B2C3D4-0000-4000-8000-000000000001', 'SYS-ANNA', 'KBL', '2026-12-16 17:30'),
    ('VOL-1C2D', 3, 1, 0, 0, 0, '12.0.20', 1, 0, 0, 0, 0, 0, '', 0, 0,
     'A1B2C3D4-0000-4000-8000-000000000002', 'SYS-BEN', 'CFL', '2026-12-15 09:10');

INSERT INTO MFAbUsers (Id, SID, Username, Type, AgentGUID) VALUES
    (1, 'S-1-5-21-1001', 'anna', 2, 'A1B2C3D4-0000-4000-8000-000000000001'),
    (2, 'S-1-5-21-1002', 'ben', 1, 'A1B2C3D4-0000-4000-8000-000000000002');

INSERT INTO MFAbUserFactors (Id, UserId, FactorType, EnrollmentState, IsActive, IsRequired) VALUES
    (1, 1, 2, 2, TRUE, TRUE),
    (2, 1, 3, 2, TRUE, FALSE),
    (3, 1, 4, 2, TRUE, FALSE),
    (4, 2, 1, 1, FALSE, TRUE),
    (5, 2, 6, 3, TRUE, FALSE);
