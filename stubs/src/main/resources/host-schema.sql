-- Stand-in for the management server's own tables: its users and its managed computers.

CREATE TABLE OrionUsers (
    Name VARCHAR(256) PRIMARY KEY,
    Permissions VARCHAR(4096) NOT NULL,
    InternalAdmin BOOLEAN NOT NULL
);

CREATE TABLE EPOComputerProperties (
    Id INT AUTO_INCREMENT PRIMARY KEY,
    ComputerName VARCHAR(256) NOT NULL,
    AgentGUID VARCHAR(64) NOT NULL UNIQUE
);
