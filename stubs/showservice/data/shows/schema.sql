-- Show database tables (the columns the app's queries name); each show's SQL fills them.
CREATE TABLE net_menu(key_id TEXT, show_id TEXT, title TEXT, net_code INTEGER, display_order INTEGER,
  updated TEXT, custom_text2 TEXT, active INTEGER);
CREATE TABLE sup_mast(key_id TEXT, show_id TEXT, title TEXT, custom_text1 TEXT, custom_text2 TEXT,
  custom_text3 TEXT, updated TEXT, active INTEGER, type INTEGER, status INTEGER, sub_type INTEGER,
  display_order INTEGER, link_key TEXT);
CREATE TABLE con_parent(show_id TEXT, parent_key TEXT, first_name TEXT, last_name TEXT, credentials TEXT);
CREATE TABLE con_detail(key_id TEXT, show_id TEXT, title TEXT, start_time TEXT, end_time TEXT,
  location TEXT, canceled INTEGER, ce_credit REAL);
CREATE TABLE con_pill(con_detail_key TEXT, pill_key TEXT, pill TEXT, header TEXT, pill_color TEXT);
