-- Open Health Expo 2024 (open show). {SERVER} is the stand-in's own address.
INSERT INTO net_menu VALUES
 ('M101','S100','Home',73,1,'2024-04-01 09:00:00',NULL,1),
 ('M102','S100','Documents',22,2,'2024-04-01 09:00:00',NULL,1),
 ('M103','S100','About',30,3,'2024-04-01 09:00:00','{SERVER}/files/documents/about.html',1),
 ('M104','S100','My Planner',14,4,'2024-04-01 09:00:00',NULL,1);
INSERT INTO sup_mast VALUES
 ('DOC101','S100','Visitor Guide',NULL,NULL,'guide.pdf','2024-04-01 09:00:00',1,991,3,3,1,NULL),
 ('DOC102','S100','Floor Notes',NULL,NULL,'notes.txt','2024-04-01 09:00:00',1,991,3,3,2,NULL),
 ('SP101','S100','Acme Medical','{SERVER}/files/documents/about.html',
  'Acme Medical|Gold|1|Booth 12|acme|#1E88E5|{SERVER}/images/logo.png',NULL,'2024-04-01 09:00:00',1,992,3,0,1,'D101');
INSERT INTO con_detail VALUES
 ('D101','S100','Opening Keynote: Care at Scale','2024-05-01 09:00:00','2024-05-01 10:30:00','Hall A',0,1.5),
 ('D102','S100','Nutrition Workshop','2030-05-02 11:00:00','2030-05-02 12:00:00','Room 2',0,1.0),
 ('D103','S100','Poster Walk','2024-05-01 14:00:00',NULL,'Foyer',0,0.5),
 ('D104','S100','Evening Panel','2024-05-01 18:00:00','2024-05-01 19:00:00','Hall B',1,2.0);
INSERT INTO con_pill VALUES
 ('D101','P1','Cardiology','Track','#E53935'),
 ('D101','P3','Beginner','Level','#43A047'),
 ('D102','P2','Nutrition','Track','#FB8C00'),
 ('D102','P3','Beginner','Level','#43A047'),
 ('D104','P1','Cardiology','Track','#E53935');
