-- SELECT statements
SELECT DISTINCT a, b AS x FROM coll c WHERE a > 1 GROUP BY a, 2 HAVING a > 1 ORDER BY b DESC LIMIT 10 OFFSET 5;
SELECT * FROM t SORT BY a;
-- joins and subqueries
SELECT * FROM a JOIN b ON a.x = b.y LEFT OUTER JOIN c ON c.z = a.x INNER JOIN (SELECT k FROM d) AS s ON s.k = a.k;
SELECT * FROM (u JOIN v ON u.i = v.i) w;
-- expressions
SELECT * FROM t WHERE a = 1 OR b == 2 AND NOT c BETWEEN 1 AND 5 AND d NOT IN (1, 2) AND e NOT LIKE 'x%' AND f IS NOT NULL AND -g * 2 + h % 3 > 0;
-- literals, calls and constructors
SELECT [1, 'a', {k: 2.5}], {a: true, b: NULL}, NaN, Infinity, f(x => 1, y := 2, z), count(*), NEW Date('2020-01-01') FROM t;
-- syntax errors and recovery
SELECT FROM t;
SELECT a;
SELECT [1, , 3] FROM t;
SELECT a FROM t JOIN u;
junk SELECT a FROM t WHERE; SELECT b FROM u
