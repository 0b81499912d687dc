-- The table the example program dbTest reads and writes, and the row its keys name.
CREATE TABLE IF NOT EXISTS imgtest(a INT PRIMARY KEY, b BLOB);
MERGE INTO imgtest(a) KEY(a) VALUES(123);
