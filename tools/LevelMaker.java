import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Makes the game's level data, the asset level/level.db: levels 1 to 2000 of the 6x6 board, each
 * with the fewest moves that solve it. The pom runs it before aapt packs the assets, as
 * "java tools/LevelMaker.java target/generated-assets/level/level.db". The seeds are fixed, so
 * every build writes the same file.
 *
 * A board state is packed into a long: block i's position takes the three bits from bit 3 * i.
 * The position is the first column of a block that lies across, or the top row of one that
 * stands. Block 0 is the red block X, which lies across row 2. The cells of a block are a long
 * too, with bit row * 6 + column set for each cell that it covers.
 */
public class LevelMaker {

	/** Boards that reach more states than this are left out, which keeps each search short. */
	static final int MAX_STATES = 2500;

	static final int LEVEL_COUNT = 2000;

	/** The number of blocks on the board being made. */
	int blockCount;

	/** The first cell of each block's line: the first cell of its row, or the top of its column. */
	int[] lineStart = new int[16];

	/** How far one step along its line moves each block: 1 cell across, or 6 down. */
	int[] moveStep = new int[16];

	int[] blockLength = new int[16];

	/** The cells of each block at position 0. */
	long[] blockShape = new long[16];

	/** The states of the last search in the order found. */
	long[] states = new long[MAX_STATES];

	/** The number of states that the last search has found. */
	int stateCount;

	/** The fewest moves to each state of the last search from the nearest start. */
	int[] distances = new int[MAX_STATES];

	/** The same states as a set, which tells whether a state is new. */
	Set<Long> visited = new HashSet<Long>();

	/**
	 * Makes 1500 candidate levels from each of four seeds, sorts them by their fewest moves and
	 * picks 2000, spread so that the hardest come at the end, into the file named by args[0].
	 */
	public static void main(String[] args) throws IOException {
		// A candidate is its fewest moves as three digits, then its 36 cells row by row.
		List<String> candidates = IntStream.range(0, 4).parallel()
				.mapToObj(seed -> new LevelMaker().make(seed, 1500))
				.flatMap(List::stream)
				.distinct()
				.sorted(Comparator.comparing(candidate -> candidate.substring(0, 3)))
				.collect(Collectors.toList());
		File out = new File(args[0]);
		if (out.getParentFile() != null) {
			out.getParentFile().mkdirs();
		}
		PrintWriter writer = new PrintWriter(out, "UTF-8");
		writer.println("<level>");
		int spare = candidates.size() - LEVEL_COUNT;
		for (int i = 0; i < LEVEL_COUNT; i++) {
			String candidate = candidates.get(i + (int) (spare * Math.pow(i / (LEVEL_COUNT - 1.0), 0.4)));
			int step = Integer.parseInt(candidate.substring(0, 3));
			writer.println("<entity level=\"" + (i + 1) + "\" data=\"" + candidate.substring(3)
					+ "\" step=\"" + step + "\"/>");
		}
		writer.println("</level>");
		writer.close();
	}

	/**
	 * Makes the given number of candidate levels from the seed. Each is the state farthest from
	 * a win on a random board, so it starts as hard as that board can be.
	 */
	List<String> make(long seed, int total) {
		Random random = new Random(1975L + seed);
		List<String> candidates = new ArrayList<String>();
		while (candidates.size() < total) {
			if (!search(List.of(placeBlocks(random)))) {
				continue;
			}
			// The red block wins at position 4, against the right edge.
			List<Long> wins = new ArrayList<Long>();
			for (int i = 0; i < stateCount; i++) {
				if (getPosition(states[i], 0) == 4) {
					wins.add(states[i]);
				}
			}
			if (!wins.isEmpty() && search(wins)) {
				int farthest = distances[stateCount - 1];
				long hardest = states[stateCount - 1];
				for (int i = stateCount - 1; i >= 0 && distances[i] == farthest; i--) {
					hardest = Math.min(hardest, states[i]);
				}
				candidates.add(String.format("%03d", farthest) + getCellText(hardest));
			}
		}
		return candidates;
	}

	/**
	 * Places the red block, then tries up to 200 times to add a random block in free cells until
	 * the board has 11 to 14 blocks. No other block lies across row 2. Returns the start state.
	 */
	long placeBlocks(Random random) {
		blockCount = 0;
		long state = random.nextInt(4);
		long occupied = 0;
		int wanted = 11 + random.nextInt(4);
		for (int tries = 0; tries < 200 && blockCount < wanted; tries++) {
			int i = blockCount;
			boolean across = i == 0 || random.nextBoolean();
			int line = i == 0 ? 2 : random.nextInt(6);
			blockLength[i] = i > 0 && random.nextInt(3) == 0 ? 3 : 2;
			moveStep[i] = across ? 1 : 6;
			lineStart[i] = across ? line * 6 : line;
			blockShape[i] = 0;
			for (int k = 0; k < blockLength[i]; k++) {
				blockShape[i] |= 1L << k * moveStep[i];
			}
			int position = i == 0 ? (int) state : random.nextInt(7 - blockLength[i]);
			long cells = getCells(i, position);
			if ((cells & occupied) == 0 && (i == 0 || !across || line != 2)) {
				state = setPosition(state, i, position);
				occupied |= cells;
				blockCount++;
			}
		}
		return state;
	}

	/**
	 * Visits, breadth first, every state that the start states reach, filling states and
	 * distances. One move slides one block any number of free cells. Returns false when there
	 * are more than MAX_STATES.
	 */
	boolean search(List<Long> starts) {
		stateCount = 0;
		visited.clear();
		for (long start : starts) {
			visit(start, 0);
		}
		for (int j = 0; j < stateCount; j++) {
			long state = states[j];
			int distance = distances[j];
			long occupied = 0;
			for (int i = 0; i < blockCount; i++) {
				occupied |= getCells(i, getPosition(state, i));
			}
			for (int i = 0; i < blockCount; i++) {
				int position = getPosition(state, i);
				long ownCells = getCells(i, position);
				for (int direction = -1; direction <= 1; direction += 2) {
					for (int next = position + direction; next >= 0 && next + blockLength[i] <= 6
							&& (getCells(i, next) & ~ownCells & occupied) == 0; next += direction) {
						if (!visit(setPosition(state, i, next), distance + 1)) {
							return false;
						}
					}
				}
			}
		}
		return true;
	}

	/** Adds the state to the search if it is new. Returns false when the search is full. */
	boolean visit(long state, int distance) {
		if (!visited.add(state)) {
			return true;
		}
		if (stateCount == MAX_STATES) {
			return false;
		}
		states[stateCount] = state;
		distances[stateCount++] = distance;
		return true;
	}

	/** The position of the block in the state. */
	int getPosition(long state, int block) {
		return (int) (state >> 3 * block & 7);
	}

	/** The state with the block moved to the position. */
	long setPosition(long state, int block, int position) {
		return state & ~(7L << 3 * block) | (long) position << 3 * block;
	}

	/** The cells that the block covers at the position. */
	long getCells(int block, int position) {
		return blockShape[block] << lineStart[block] + position * moveStep[block];
	}

	/** The 36 cells of the state row by row: '.' when empty, X for the red block, A on for others. */
	String getCellText(long state) {
		char[] cells = new char[36];
		for (int k = 0; k < 36; k++) {
			cells[k] = '.';
		}
		for (int i = 0; i < blockCount; i++) {
			long blockCells = getCells(i, getPosition(state, i));
			for (int k = 0; k < 36; k++) {
				if ((blockCells >> k & 1) != 0) {
					cells[k] = i == 0 ? 'X' : (char) ('A' + i - 1);
				}
			}
		}
		return new String(cells);
	}
}
