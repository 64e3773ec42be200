-- The parameter database for se.belbezo.db.sql.SQLDatabaseSQLServer, in the form that its
-- stand-in runs: MariaDB in sql_mode MSSQL, which reads SQL Server's [bracketed] names. It is the
-- schema of mysql.sql with user as [user], the statistics and distribution_string columns that
-- sp_AddParameter4 fills, the reference locations, and the two stored procedures the class calls.
-- Connections to it set the same mode (sessionVariables=sql_mode=MSSQL in the JDBC URL).

SET sql_mode = 'MSSQL';

CREATE TABLE info (
  pid INT PRIMARY KEY,
  guid VARCHAR(64),
  insert_date DATETIME,
  name_id INT,
  unit_id INT,
  usability_id INT,
  reference_id INT,
  user_id INT,
  scalar TINYINT,
  confidence_id INT,
  author VARCHAR(255)
);

CREATE TABLE data (
  pid INT PRIMARY KEY,
  distribution_id INT,
  distribution_string VARCHAR(1000),
  arg1 DOUBLE,
  arg2 DOUBLE,
  arg3 DOUBLE,
  arg4 DOUBLE,
  nominal DOUBLE,
  min DOUBLE,
  max DOUBLE,
  nsamples INT,
  am DOUBLE,
  std DOUBLE,
  mean DOUBLE,
  median DOUBLE,
  mode DOUBLE,
  gm DOUBLE,
  gsd DOUBLE,
  cv DOUBLE,
  variance DOUBLE,
  se DOUBLE,
  plusminus DOUBLE,
  perc5 DOUBLE,
  perc10 DOUBLE,
  perc25 DOUBLE,
  perc75 DOUBLE,
  perc90 DOUBLE,
  perc95 DOUBLE,
  min_reported DOUBLE,
  max_reported DOUBLE
);

CREATE TABLE data_vector_type (
  id INT AUTO_INCREMENT PRIMARY KEY,
  used_as VARCHAR(32)
);

CREATE TABLE data_vector (
  id INT,
  pid INT,
  x DOUBLE,
  y DOUBLE
);

CREATE TABLE name (
  name_id INT PRIMARY KEY,
  name VARCHAR(255),
  description TEXT
);

CREATE TABLE unit (
  unit_id INT PRIMARY KEY,
  unit VARCHAR(64)
);

CREATE TABLE distribution (
  distribution_id INT PRIMARY KEY,
  name VARCHAR(64),
  arg1_name VARCHAR(64),
  arg2_name VARCHAR(64),
  arg3_name VARCHAR(64),
  arg4_name VARCHAR(64)
);

CREATE TABLE confidence (
  confidence_id INT PRIMARY KEY,
  confidence VARCHAR(64)
);

CREATE TABLE usability (
  usability_id INT PRIMARY KEY,
  usability VARCHAR(64)
);

CREATE TABLE [user] (
  user_id INT PRIMARY KEY,
  level INT,
  login VARCHAR(64),
  password VARCHAR(255),
  name VARCHAR(255),
  organisation VARCHAR(255)
);

CREATE TABLE reference (
  reference_id INT AUTO_INCREMENT PRIMARY KEY,
  reference TEXT,
  short_reference VARCHAR(255),
  short_report_reference VARCHAR(255),
  weblink VARCHAR(255)
);

CREATE TABLE secondaryref_to_pid (
  pid INT,
  ref_id INT
);

CREATE TABLE reference_location_to_pid (
  pid INT,
  ref_no INT,
  ref_id INT,
  location VARCHAR(255)
);

CREATE TABLE comment (
  comment_id INT AUTO_INCREMENT PRIMARY KEY,
  comment TEXT,
  date DATETIME
);

CREATE TABLE comment_to_pid (
  pid INT,
  comment_id INT
);

CREATE TABLE review_comment_to_pid (
  pid INT,
  comment_id INT
);

CREATE TABLE document_to_pid (
  pid INT,
  doc_id INT
);

CREATE TABLE dependency (
  dep_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) CHARACTER SET latin1
);

CREATE TABLE dependency_values (
  dep_id INT,
  value VARCHAR(255) CHARACTER SET latin1
);

CREATE TABLE dependency_to_pid (
  dep_id INT,
  value VARCHAR(255),
  pid INT
);

CREATE TABLE cases (
  cases_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(255),
  description TEXT,
  type INT,
  project_id INT,
  parent_case_id INT
);

CREATE TABLE cases_to_pid (
  cases_id INT,
  pid INT,
  callname VARCHAR(255)
);

CREATE TABLE history (
  history_id INT AUTO_INCREMENT PRIMARY KEY,
  related_id INT,
  event_id INT,
  log TEXT,
  comment_id INT,
  user_id INT,
  event_date DATETIME,
  table_name VARCHAR(64)
);

CREATE TABLE element (
  element_id INT PRIMARY KEY,
  name VARCHAR(8) CHARACTER SET latin1,
  full_name VARCHAR(64),
  Z INT
);

CREATE TABLE nuclide (
  nuclide_id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(16) CHARACTER SET latin1,
  A INT,
  half_life_sek DOUBLE,
  reference_id INT,
  JPi VARCHAR(16)
);

CREATE TABLE nuclide_to_element (
  element_id INT,
  nuclide_id INT
);

-- Stores a parameter's name, reference, info and data rows and returns its new pid; the
-- parameters are named as SQLDatabaseSQLServer.addParameterFast sets them. Names, units,
-- confidences and distributions are looked up by their text, 0 when unknown; a name or
-- reference that is not there yet is added. Inside the body, table.column names the columns.
DELIMITER //
CREATE PROCEDURE sp_AddParameter4(
  INOUT pid INT,
  IN guid VARCHAR(64),
  IN ref VARCHAR(255),
  IN confidence VARCHAR(64),
  IN author VARCHAR(255),
  IN unit VARCHAR(64),
  IN name VARCHAR(255),
  IN usability_id INT,
  IN user_id INT,
  IN scalar INT,
  IN distribution VARCHAR(64),
  IN distribution_string VARCHAR(1000),
  IN arg1 DOUBLE,
  IN arg2 DOUBLE,
  IN arg3 DOUBLE,
  IN arg4 DOUBLE,
  IN nominal DOUBLE,
  IN min DOUBLE,
  IN max DOUBLE,
  IN am DOUBLE,
  IN std DOUBLE,
  IN mean DOUBLE,
  IN median DOUBLE,
  IN mode DOUBLE,
  IN gm DOUBLE,
  IN gsd DOUBLE,
  IN cv DOUBLE,
  IN variance DOUBLE,
  IN se DOUBLE,
  IN plusminus DOUBLE,
  IN perc5 DOUBLE,
  IN perc10 DOUBLE,
  IN perc25 DOUBLE,
  IN perc75 DOUBLE,
  IN perc90 DOUBLE,
  IN perc95 DOUBLE,
  IN min_reported DOUBLE,
  IN max_reported DOUBLE,
  IN nsamples INT)
BEGIN
  DECLARE v_name INT;
  DECLARE v_reference INT;
  DECLARE v_unit INT;
  DECLARE v_confidence INT;
  DECLARE v_distribution INT;
  SELECT MAX(name.name_id) INTO v_name FROM name WHERE name.name = name;
  IF v_name IS NULL THEN
    SELECT COALESCE(MAX(name.name_id), 0) + 1 INTO v_name FROM name;
    INSERT INTO name (name_id, name, description) VALUES (v_name, name, '');
  END IF;
  SELECT MAX(reference.reference_id) INTO v_reference FROM reference WHERE reference.short_reference = COALESCE(ref, '-');
  IF v_reference IS NULL THEN
    INSERT INTO reference (reference, short_reference) VALUES ('', COALESCE(ref, '-'));
    SET v_reference = LAST_INSERT_ID();
  END IF;
  SELECT COALESCE(MAX(unit.unit_id), 0) INTO v_unit FROM unit WHERE unit.unit = unit;
  SELECT COALESCE(MAX(confidence.confidence_id), 0) INTO v_confidence FROM confidence WHERE confidence.confidence = confidence;
  SELECT COALESCE(MAX(distribution.distribution_id), 0) INTO v_distribution FROM distribution WHERE distribution.name = distribution;
  SELECT COALESCE(MAX(info.pid), 0) + 1 INTO pid FROM info;
  INSERT INTO info (pid, guid, insert_date, name_id, unit_id, usability_id, reference_id, user_id, scalar, confidence_id, author)
    VALUES (pid, guid, NOW(), v_name, v_unit, usability_id, v_reference, user_id, scalar, v_confidence, author);
  INSERT INTO data (pid, distribution_id, distribution_string, arg1, arg2, arg3, arg4, nominal, min, max, nsamples, am, std, mean, median, mode, gm, gsd, cv, variance, se, plusminus, perc5, perc10, perc25, perc75, perc90, perc95, min_reported, max_reported)
    VALUES (pid, v_distribution, distribution_string, arg1, arg2, arg3, arg4, nominal, min, max, nsamples, am, std, mean, median, mode, gm, gsd, cv, variance, se, plusminus, perc5, perc10, perc25, perc75, perc90, perc95, min_reported, max_reported);
END//

-- The history of a parameter as text, newest first, one row per change.
CREATE PROCEDURE sp_GetHistoryText(IN related_id INT)
BEGIN
  SELECT CONCAT('Date : ', history.event_date, '  \nUser : ', [user].name, '  \nChange : ', history.[log])
    FROM history, [user]
    WHERE history.user_id = [user].user_id AND history.related_id = related_id
    ORDER BY history.history_id DESC;
END//
DELIMITER ;
