import java.io.*;
import java.util.*;
import java.util.stream.*;

public class LevelMaker {
	static final int CAP = 2500, BITS = 13;
	int n, size;
	int[] base = new int[16], unit = new int[16], len = new int[16], tab = new int[1 << BITS], dist = new int[CAP];
	long[] shape = new long[16], queue = new long[CAP];

	public static void main(String[] args) throws IOException {
		List<String> cand = IntStream.range(0, 4).parallel().mapToObj(k -> new LevelMaker().make(k, 1500))
				.flatMap(List::stream).distinct().sorted(Comparator.comparing(c -> c.substring(0, 3))).collect(Collectors.toList());
		File out = new File(args[0]);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		PrintWriter pw = new PrintWriter(out, "UTF-8");
		pw.println("<level>");
		for (int i = 0; i < 2000; i++) {
			String c = cand.get(i + (int) ((cand.size() - 2000) * Math.pow(i / 1999.0, 0.4)));
			pw.println("<entity level=\"" + (i + 1) + "\" data=\"" + c.substring(3) + "\" step=\"" + Integer.parseInt(c.substring(0, 3)) + "\"/>");
		}
		pw.println("</level>");
		pw.close();
	}

	List<String> make(long seed, int total) {
		Random rnd = new Random(1975L + seed);
		List<String> cand = new ArrayList<>();
		while (cand.size() < total) {
			n = 0;
			long s = rnd.nextInt(4), occ = 0;
			for (int t = 0, want = 11 + rnd.nextInt(4); t < 200 && n < want; t++) {
				boolean hor = n == 0 || rnd.nextBoolean();
				int fix = n == 0 ? 2 : rnd.nextInt(6);
				len[n] = n > 0 && rnd.nextInt(3) == 0 ? 3 : 2;
				unit[n] = hor ? 1 : 6;
				base[n] = hor ? fix * 6 : fix;
				shape[n] = hor ? (1L << len[n]) - 1 : len[n] == 2 ? 0x41 : 0x1041;
				int p = n == 0 ? (int) s : rnd.nextInt(7 - len[n]);
				long m = mask(n, p);
				if ((m & occ) == 0 && (n == 0 || !hor || fix != 2)) {
					s |= (long) p << 3 * n++;
					occ |= m;
				}
			}
			if (!bfs(new long[] {s}, 1)) {
				continue;
			}
			long[] wins = new long[size];
			int w = 0;
			for (int i = 0; i < size; i++) {
				if ((queue[i] & 7) == 4) {
					wins[w++] = queue[i];
				}
			}
			if (w > 0 && bfs(wins, w)) {
				long best = queue[size - 1];
				for (int i = size - 1; i >= 0 && dist[i] == dist[size - 1]; i--) {
					best = Math.min(best, queue[i]);
				}
				cand.add(String.format("%03d", dist[size - 1]) + data(best));
			}
		}
		return cand;
	}

	long mask(int i, int p) {
		return shape[i] << base[i] + p * unit[i];
	}

	String data(long s) {
		char[] c = new char[36];
		for (int k = 0; k < 36; k++) {
			c[k] = '.';
			for (int i = 0; i < n; i++) {
				if ((mask(i, (int) (s >> 3 * i & 7)) >> k & 1) != 0) {
					c[k] = i == 0 ? 'X' : (char) ('A' + i - 1);
				}
			}
		}
		return new String(c);
	}

	boolean add(long s, int d) {
		int h = (int) (s * 0x9E3779B97F4A7C15L >>> 64 - BITS);
		while (tab[h] != 0) {
			if (queue[tab[h] - 1] == s) {
				return true;
			}
			h = h + 1 & (1 << BITS) - 1;
		}
		if (size == CAP) {
			return false;
		}
		queue[size] = s;
		dist[size++] = d;
		tab[h] = size;
		return true;
	}

	boolean bfs(long[] start, int count) {
		Arrays.fill(tab, 0);
		size = 0;
		for (int i = 0; i < count; i++) {
			add(start[i], 0);
		}
		for (int j = 0; j < size; j++) {
			long s = queue[j], occ = 0;
			for (int i = 0; i < n; i++) {
				occ |= mask(i, (int) (s >> 3 * i & 7));
			}
			for (int i = 0; i < n; i++) {
				int h = (int) (s >> 3 * i & 7);
				for (int dir = -1; dir <= 1; dir += 2) {
					for (int p = h + dir; p >= 0 && p + len[i] <= 6 && (mask(i, p) & ~mask(i, h) & occ) == 0; p += dir) {
						if (!add(s & ~(7L << 3 * i) | (long) p << 3 * i, dist[j] + 1)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}
}
