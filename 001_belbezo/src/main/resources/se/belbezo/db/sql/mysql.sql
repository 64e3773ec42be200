-- The parameter database for se.belbezo.db.sql.SQLDatabase (MySQL protocol, e.g. MariaDB): the
-- tables and columns its SQL reads and writes. The queries join info to name, unit, user,
-- reference, confidence, usability and distribution, so a parameter is found only when each of
-- its ids there has a row; id 0 stands for "none" (no unit, distribution, confidence or known
-- user) and usability_id must be above 1. The columns compared with COLLATE latin1_general_cs
-- are latin1.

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
  confidence_id INT
);

CREATE TABLE data (
  pid INT PRIMARY KEY,
  distribution_id INT,
  arg1 DOUBLE,
  arg2 DOUBLE,
  arg3 DOUBLE,
  arg4 DOUBLE,
  nominal DOUBLE,
  min DOUBLE,
  max DOUBLE,
  nsamples INT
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

CREATE TABLE user (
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
