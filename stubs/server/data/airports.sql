-- Stand-in data: the airports database (Databases/Airports_<cycle>.sqlite) in the schema that
-- com.talnebex.go.DataSource and the airports/structs classes query. A handful of real airports.
CREATE TABLE Airport (airport_key INTEGER PRIMARY KEY, airport_id TEXT, name TEXT, city_name TEXT, state TEXT,
  country TEXT, latitude REAL, longitude REAL, elevation INTEGER, timezone TEXT, variation REAL, variance REAL,
  nearby_airports TEXT, nearby_alt_airports TEXT, has_apd INTEGER, is_jet INTEGER, fuel TEXT, aoe INTEGER, afd TEXT);
CREATE TABLE Runway (runway_key INTEGER PRIMARY KEY, airport_key INTEGER, name TEXT, length INTEGER, width INTEGER,
  condition TEXT, direction REAL, data_dump TEXT, runway_lighting TEXT);
CREATE TABLE Frequency (frequency_key INTEGER PRIMARY KEY, airport_key INTEGER, frequency_title TEXT, frequency TEXT);
CREATE TABLE FBO (fbo_key INTEGER PRIMARY KEY, airport_key INTEGER, name TEXT, blurb TEXT, frequency TEXT, gas TEXT,
  logo_name TEXT, icon_names TEXT, fax TEXT, phone TEXT, latitude REAL, longitude REAL);
CREATE TABLE Comment (comment_key INTEGER PRIMARY KEY, airport_key INTEGER, comment TEXT);
CREATE TABLE Procedure (procedure_key INTEGER PRIMARY KEY, procedure_name TEXT, procedure_type TEXT, procedure_filename TEXT);
CREATE TABLE Procedure_Junction (procedure_key INTEGER, airport_key INTEGER);
CREATE TABLE Procedure_Georeference (procedure_key INTEGER, top_left_lat REAL, top_left_lon REAL,
  bottom_right_lat REAL, bottom_right_lon REAL, orientation INTEGER);
CREATE TABLE Fix (fix_key INTEGER PRIMARY KEY, name TEXT, fix_type INTEGER, latitude REAL, longitude REAL, variation REAL);
CREATE TABLE Airway (airway_id TEXT, airway_subid TEXT, fix_key INTEGER, fix_index INTEGER);
CREATE TABLE sid_star (name TEXT, sid_star_type INTEGER, all_airports TEXT, fix_key INTEGER, seq_num INTEGER, procedure_key INTEGER);

INSERT INTO Airport VALUES
 (1,'KTEB','Teterboro','Teterboro','NJ','US',40.8501,-74.0608,9,'ET*-5(-4)',-13,-13,'KEWR*10|KLGA*11|KJFK*18','KMMU*17|KHPN*20',1,1,'100LL,JetA',0,'NE_1.pdf'),
 (2,'KJFK','John F Kennedy Intl','New York','NY','US',40.6398,-73.7789,13,'ET*-5(-4)',-13,-13,'KLGA*9|KEWR*18','KTEB*18|KHPN*28',1,1,'100LL,JetA',1,'NE_2.pdf'),
 (3,'KLGA','La Guardia','New York','NY','US',40.7772,-73.8726,21,'ET*-5(-4)',-13,-13,'KJFK*9|KTEB*11','KEWR*16|KHPN*20',1,1,'JetA',0,'NE_3.pdf'),
 (4,'KEWR','Newark Liberty Intl','Newark','NJ','US',40.6925,-74.1687,18,'ET*-5(-4)',-13,-13,'KTEB*10|KLGA*16','KMMU*14|KJFK*18',1,1,'100LL,JetA',1,'NE_4.pdf'),
 (5,'KMMU','Morristown Muni','Morristown','NJ','US',40.7994,-74.4149,187,'ET*-5(-4)',-13,-13,'KTEB*17|KEWR*14','KCDW*8',1,1,'100LL,JetA',0,'NE_5.pdf'),
 (6,'KHPN','Westchester County','White Plains','NY','US',41.0670,-73.7076,439,'ET*-5(-4)',-14,-14,'KLGA*20|KTEB*20','KDXR*30',1,1,'100LL,JetA',0,'NE_6.pdf'),
 (7,'KCDW','Essex County','Caldwell','NJ','US',40.8752,-74.2814,173,'ET*-5(-4)',-13,-13,'KMMU*8|KTEB*10','KEWR*13',0,0,'100LL',0,'NE_7.pdf'),
 (8,'KBOS','General Edward Lawrence Logan Intl','Boston','MA','US',42.3656,-71.0096,19,'ET*-5(-4)',-15,-15,'KBED*13','KPVD*43',1,1,'100LL,JetA',1,'NE_8.pdf');

INSERT INTO Runway (airport_key,name,length,width,condition,direction,data_dump,runway_lighting) VALUES
 (1,'01/19',7000,150,'ASPH',6,'','HIRL'),(1,'06/24',6013,150,'ASPH',62,'','MIRL'),
 (2,'04L/22R',12079,200,'ASPH',44,'','HIRL'),(2,'13R/31L',14511,200,'CONC',134,'','HIRL'),(2,'04R/22L',8400,200,'ASPH',44,'','HIRL'),
 (3,'04/22',7001,150,'ASPH',45,'','HIRL'),(3,'13/31',7003,150,'ASPH',135,'','HIRL'),
 (4,'04L/22R',11000,150,'ASPH',39,'','HIRL'),(4,'04R/22L',10000,150,'ASPH',39,'','HIRL'),(4,'11/29',6725,150,'ASPH',108,'','HIRL'),
 (5,'05/23',5998,150,'ASPH',50,'','MIRL'),(5,'13/31',3997,150,'ASPH',130,'','MIRL'),
 (6,'16/34',6549,150,'ASPH',164,'','HIRL'),(6,'11/29',4451,150,'ASPH',109,'','MIRL'),
 (7,'04/22',4552,80,'ASPH',40,'','MIRL'),(7,'10/28',3719,75,'ASPH',100,'','MIRL'),
 (8,'04R/22L',10005,150,'ASPH',35,'','HIRL'),(8,'15R/33L',10083,150,'ASPH',150,'','HIRL');

INSERT INTO Frequency (airport_key,frequency_title,frequency) VALUES
 (1,'ATIS','132.025'),(1,'TOWER','119.5'),(1,'GROUND','121.9'),
 (2,'ATIS','128.725'),(2,'TOWER','119.1'),(2,'GROUND','121.9'),
 (3,'ATIS','127.05'),(3,'TOWER','118.7'),(3,'GROUND','121.7'),
 (4,'ATIS','134.825'),(4,'TOWER','118.3'),(4,'GROUND','121.8'),
 (5,'ATIS','124.25'),(5,'TOWER','118.1'),(5,'GROUND','121.8'),
 (6,'ATIS','133.8'),(6,'TOWER','119.7'),(6,'GROUND','121.8'),
 (7,'CTAF','118.8'),(7,'GROUND','121.7'),
 (8,'ATIS','135.0'),(8,'TOWER','128.8'),(8,'GROUND','121.9');

INSERT INTO FBO (airport_key,name,blurb,frequency,gas,logo_name,icon_names,fax,phone,latitude,longitude) VALUES
 (1,'Teterboro Jet Center','Full service FBO','130.6','100LL,JetA','','','201-555-0100','201-555-0101',40.8560,-74.0600),
 (5,'Morristown Aviation','Full service FBO','122.95','100LL,JetA','','','973-555-0200','973-555-0201',40.8010,-74.4110);

INSERT INTO Comment (airport_key,comment) VALUES
 (1,'Noise abatement procedures in effect.'),(2,'Bird activity in the vicinity of the airport.');

INSERT INTO Fix VALUES
 (1,'TEB',0,40.8499,-74.0617,-13),(2,'JFK',0,40.6326,-73.7713,-13),(3,'LGA',0,40.7839,-73.8681,-13),
 (4,'COL',0,40.3114,-74.1597,-12),(5,'SAX',0,41.0676,-74.5383,-13),(6,'CMK',0,41.2800,-73.5810,-14),
 (7,'MERIT',1,41.3819,-73.1373,-14),(8,'GREKI',1,41.4803,-73.3139,-14),(9,'BAYYS',1,41.2950,-73.0600,-14),
 (10,'DIXIE',1,40.0968,-74.1675,-12),(11,'WAVEY',1,40.2343,-73.3940,-13),
 (12,'LQA',2,42.1400,-72.7000,-14);

INSERT INTO Airway VALUES
 ('V16','V16-1',4,1),('V16','V16-1',2,2),('V16','V16-1',6,3),
 ('J75','J75-1',10,1),('J75','J75-1',4,2),('J75','J75-1',5,3);

INSERT INTO Procedure VALUES
 (1,'RNAV (GPS) RWY 06','IAP','00001R6.PDF'),(2,'TETERBORO SIX','DP','00001TEB6.PDF');
INSERT INTO Procedure_Junction VALUES (1,1),(2,1);
INSERT INTO Procedure_Georeference VALUES (1,40.90,-74.12,40.80,-74.00,0);
INSERT INTO sid_star VALUES
 ('TEB6',1,'KTEB',1,1,2),('TEB6',1,'KTEB',4,2,2),('TEB6',1,'KTEB',10,3,2);
