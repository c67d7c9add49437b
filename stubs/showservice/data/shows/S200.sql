-- Code Summit 2024 (access code SUMMIT24). {SERVER} is the stand-in's own address.
INSERT INTO net_menu VALUES
 ('M201','S200','Home',73,1,'2024-04-02 09:00:00',NULL,1),
 ('M202','S200','Handouts',22,2,'2024-04-02 09:00:00',NULL,1),
 ('M203','S200','Venue',30,3,'2024-04-02 09:00:00','{SERVER}/files/documents/about.html',1),
 ('M204','S200','My Planner',14,4,'2024-04-02 09:00:00',NULL,1);
INSERT INTO sup_mast VALUES
 ('DOC201','S200','Summit Notes',NULL,NULL,'notes.txt','2024-04-02 09:00:00',1,991,3,3,1,NULL),
 ('SP201','S200','Bytebridge','{SERVER}/files/documents/about.html',
  'Bytebridge|Silver|2|Booth 3|bytebridge|#8E24AA|{SERVER}/images/logo.png',NULL,'2024-04-02 09:00:00',1,992,3,0,1,'D201');
INSERT INTO con_detail VALUES
 ('D201','S200','Testing Android Apps','2024-06-10 10:00:00','2024-06-10 11:00:00','Room A',0,1.0),
 ('D202','S200','Kotlin Lab','2030-06-11 10:00:00','2030-06-11 12:00:00','Lab 1',0,2.0);
INSERT INTO con_pill VALUES
 ('D201','P21','Mobile','Track','#3949AB'),
 ('D202','P21','Mobile','Track','#3949AB');
