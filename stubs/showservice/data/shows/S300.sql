-- Members Congress 2024 (login required). {SERVER} is the stand-in's own address.
INSERT INTO net_menu VALUES
 ('M301','S300','Home',73,1,'2024-04-03 09:00:00',NULL,1),
 ('M302','S300','Documents',22,2,'2024-04-03 09:00:00',NULL,1),
 ('M303','S300','Members',30,3,'2024-04-03 09:00:00','{SERVER}/files/documents/about.html',1),
 ('M304','S300','My Planner',14,4,'2024-04-03 09:00:00',NULL,1);
INSERT INTO sup_mast VALUES
 ('DOC301','S300','Members Handbook',NULL,NULL,'guide.pdf','2024-04-03 09:00:00',1,991,3,3,1,NULL),
 ('SP301','S300','Northwind Care','{SERVER}/files/documents/about.html',
  'Northwind Care|Gold|1|Booth 1|northwind|#00897B|{SERVER}/images/logo.png',NULL,'2024-04-03 09:00:00',1,992,3,0,1,'D301');
INSERT INTO con_parent VALUES ('S300','U1','Dana','Reyes','MD');
INSERT INTO con_detail VALUES
 ('D301','S300','Annual Members Meeting','2024-09-05 09:00:00','2024-09-05 11:00:00','Main Hall',0,2.0),
 ('D302','S300','Ethics Update','2030-09-06 09:00:00','2030-09-06 10:00:00','Room 5',0,1.0);
INSERT INTO con_pill VALUES
 ('D301','P31','Governance','Track','#6D4C41'),
 ('D302','P31','Governance','Track','#6D4C41');
