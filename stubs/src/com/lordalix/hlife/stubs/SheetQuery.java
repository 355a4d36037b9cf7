package com.lordalix.hlife.stubs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's query evaluators, used by SheetServer: the list feed's structured query
 * (sq: columns by lowercased header name, "..." strings) and the Visualization query language
 * (tq: "Select * | cols | count(X) where ... order by ...", columns by letter, '...' strings).
 * Both share one boolean grammar: or/and/not, parentheses, = <> != < > <= >=.
 * A number literal compares numerically with a cell that holds a number (other cells never
 * match it); a string literal compares with the cell's text.
 */
class SheetQuery {

	interface Columns {
		/** column index of a name (sq) or letter (tq), -1 when unknown */
		int index(String name);
	}

	final List<String> tokens = new ArrayList<String>();
	int pos;
	final Columns cols;
	final boolean tq; // bare words on the right are column references in tq, strings in sq

	SheetQuery(String text, Columns cols, boolean tq) {
		this.cols = cols;
		this.tq = tq;
		tokenize(text == null ? "" : text);
	}

	void tokenize(String s) {
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) { i++; continue; }
			int st = i;
			if (c == '"' || c == '\'') {
				int end = s.indexOf(c, i + 1);
				if (end < 0)
					throw new IllegalArgumentException("unterminated string");
				tokens.add(s.substring(i, end + 1));
				i = end + 1;
			} else if ("<>!=".indexOf(c) >= 0) {
				i++;
				if (i < s.length() && "<>=".indexOf(s.charAt(i)) >= 0 && !(c == '=' )) i++;
				tokens.add(s.substring(st, i));
			} else if ("(),*".indexOf(c) >= 0) {
				tokens.add(String.valueOf(c));
				i++;
			} else {
				while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && "<>!=(),'\"".indexOf(s.charAt(i)) < 0) i++;
				tokens.add(s.substring(st, i));
			}
		}
	}

	String peek() { return pos < tokens.size() ? tokens.get(pos) : null; }
	boolean at(String word) { return peek() != null && peek().equalsIgnoreCase(word); }
	String next() {
		if (pos >= tokens.size())
			throw new IllegalArgumentException("query ends early");
		return tokens.get(pos++);
	}
	void expect(String t) {
		if (!next().equalsIgnoreCase(t))
			throw new IllegalArgumentException("expected " + t);
	}

	// ---- boolean expressions, evaluated later row by row ----
	interface Cond { boolean test(List<String> row); }

	Cond parseOr() {
		final Cond a = parseAnd();
		if (!at("or")) return a;
		next();
		final Cond b = parseOr();
		return new Cond() { public boolean test(List<String> r) { return a.test(r) || b.test(r); } };
	}

	Cond parseAnd() {
		final Cond a = parseNot();
		if (!at("and")) return a;
		next();
		final Cond b = parseAnd();
		return new Cond() { public boolean test(List<String> r) { return a.test(r) && b.test(r); } };
	}

	Cond parseNot() {
		if (at("not")) {
			next();
			final Cond a = parseNot();
			return new Cond() { public boolean test(List<String> r) { return !a.test(r); } };
		}
		if (at("(")) {
			next();
			Cond c = parseOr();
			expect(")");
			return c;
		}
		final Operand left = operand(true);
		final String op = next();
		if (!op.matches("=|<>|!=|<|>|<=|>="))
			throw new IllegalArgumentException("bad operator " + op);
		final Operand right = operand(false);
		return new Cond() {
			public boolean test(List<String> r) {
				String lv = left.value(r), rv = right.value(r);
				int c;
				if (left.number || right.number) {
					Double a = num(lv), b = num(rv);
					if (a == null || b == null) return false;
					c = a.compareTo(b);
				} else
					c = lv.compareTo(rv);
				switch (op) {
				case "=": return c == 0;
				case "<": return c < 0;
				case ">": return c > 0;
				case "<=": return c <= 0;
				case ">=": return c >= 0;
				default: return c != 0;
				}
			}
		};
	}

	static class Operand {
		int col = -1; String text; boolean number;
		String value(List<String> row) {
			if (col < 0) return text;
			return col < row.size() ? row.get(col) : "";
		}
	}

	Operand operand(boolean left) {
		String t = next();
		Operand o = new Operand();
		if (t.startsWith("'") || t.startsWith("\"")) {
			o.text = t.substring(1, t.length() - 1);
		} else if (num(t) != null) {
			o.text = t;
			o.number = true;
		} else {
			o.col = cols.index(t);
			if (o.col < 0) {
				if (left || tq)
					throw new IllegalArgumentException("unknown column " + t);
				o.text = t; // sq: an unquoted word is a string
			}
		}
		return o;
	}

	static Double num(String s) {
		if (s == null || s.trim().length() == 0) return null;
		try {
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** An sq condition over whole rows; an empty query keeps every row. */
	static Cond sq(String text, Columns cols) {
		SheetQuery q = new SheetQuery(text, cols, false);
		if (q.tokens.isEmpty())
			return new Cond() { public boolean test(List<String> r) { return true; } };
		Cond c = q.parseOr();
		if (q.peek() != null)
			throw new IllegalArgumentException("unexpected " + q.peek());
		return c;
	}

	/** column letter (A, B, ..., Z, AA, ...) to index */
	static int letter(String s) {
		if (!s.matches("[A-Za-z]{1,2}")) return -1;
		int n = 0;
		for (char ch : s.toUpperCase().toCharArray()) n = n * 26 + (ch - 'A' + 1);
		return n - 1;
	}

	/**
	 * Runs a tq query over a table. Returns the result table, header labels first.
	 */
	static List<List<String>> tq(String text, final List<String> head, List<List<String>> rows) {
		Columns letters = new Columns() {
			public int index(String name) {
				int i = letter(name);
				return i >= 0 && i < head.size() ? i : -1;
			}
		};
		SheetQuery q = new SheetQuery(text, letters, true);
		List<Integer> sel = new ArrayList<Integer>();
		int countCol = -1;
		if (q.at("select")) {
			q.next();
			if (q.at("*")) {
				q.next();
			} else {
				do {
					if (q.at(",")) q.next();
					String t = q.next();
					if (t.equalsIgnoreCase("count")) {
						q.expect("(");
						countCol = need(letters, q.next());
						q.expect(")");
					} else
						sel.add(need(letters, t));
				} while (q.at(","));
			}
		}
		if (sel.isEmpty() && countCol < 0)
			for (int i = 0; i < head.size(); i++) sel.add(i);
		List<List<String>> hit = new ArrayList<List<String>>();
		if (q.at("where")) {
			q.next();
			Cond c = q.parseOr();
			for (List<String> r : rows) if (c.test(r)) hit.add(r);
		} else
			hit.addAll(rows);
		if (q.at("order")) {
			q.next();
			q.expect("by");
			final List<int[]> keys = new ArrayList<int[]>();
			do {
				if (q.at(",")) q.next();
				int col = need(letters, q.next());
				int dir = 1;
				if (q.at("asc")) q.next();
				else if (q.at("desc")) { q.next(); dir = -1; }
				keys.add(new int[]{col, dir});
			} while (q.at(","));
			java.util.Collections.sort(hit, new java.util.Comparator<List<String>>() {
				public int compare(List<String> a, List<String> b) {
					for (int[] k : keys) {
						String x = k[0] < a.size() ? a.get(k[0]) : "", y = k[0] < b.size() ? b.get(k[0]) : "";
						Double nx = num(x), ny = num(y);
						int c = nx != null && ny != null ? nx.compareTo(ny) : x.compareTo(y);
						if (c != 0) return c * k[1];
					}
					return 0;
				}
			});
		}
		if (q.peek() != null)
			throw new IllegalArgumentException("unexpected " + q.peek());
		List<List<String>> out = new ArrayList<List<String>>();
		if (countCol >= 0) {
			int n = 0;
			for (List<String> r : hit)
				if (countCol < r.size() && r.get(countCol).length() > 0) n++;
			out.add(list("count " + head.get(countCol)));
			out.add(list("" + n));
			return out;
		}
		List<String> labels = new ArrayList<String>();
		for (int i : sel) labels.add(head.get(i));
		out.add(labels);
		for (List<String> r : hit) {
			List<String> o = new ArrayList<String>();
			for (int i : sel) o.add(i < r.size() ? r.get(i) : "");
			out.add(o);
		}
		return out;
	}

	static int need(Columns c, String name) {
		int i = c.index(name);
		if (i < 0) throw new IllegalArgumentException("unknown column " + name);
		return i;
	}

	static List<String> list(String s) {
		List<String> l = new ArrayList<String>();
		l.add(s);
		return l;
	}
}
