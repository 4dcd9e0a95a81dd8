package com.wellavio.texaspoker.game;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The cards of the current Texas round and the hand evaluator.
 *
 * A card is one byte, written as the hex key of CardData ("card_" + hex): the high nibble is the
 * suit (1..4), the low nibble the rank (2..10, 11 jack, 12 queen, 13 king, 14 ace; 1 is also read
 * as the ace); 0x1e is the ace of suit 1. The nine table slots are: 0-1 the player's hand, 2-6 the board (flop, turn, river),
 * 7-8 the dealer's hand.
 *
 * fiveFromAllCards picks the best five of a hand plus the board and leaves its kind in cardKind:
 * 1 high card, 2 one pair, 3 two pair, 4 three of a kind, 5 straight, 6 flush, 7 full house,
 * 8 four of a kind, 9 straight flush, 10 royal flush (string com_texas_text_cardtypeN).
 */
public class QCard {

	public static final int SLOT_COUNT = 9;

	public static final int HIGH_CARD = 1;
	public static final int ONE_PAIR = 2;
	public static final int TWO_PAIR = 3;
	public static final int THREE_KIND = 4;
	public static final int STRAIGHT = 5;
	public static final int FLUSH = 6;
	public static final int FULL_HOUSE = 7;
	public static final int FOUR_KIND = 8;
	public static final int STRAIGHT_FLUSH = 9;
	public static final int ROYAL_FLUSH = 10;

	public static class Card {
		/** Table slot, 0..8. */
		public int index;
		/** The card byte, suit << 4 | rank. */
		public int value;
		public int suit;
		/** 2..14, the ace counted as 14. */
		public int rank;
		public String key;

		public Card(int index, int value) {
			this.index = index;
			this.value = value;
			this.suit = (value >> 4) & 0x0F;
			int r = value & 0x0F;
			this.rank = r == 1 ? 14 : r;
			this.key = Integer.toHexString(value);
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Card)) {
				return false;
			}
			Card c = (Card) o;
			return c.index == index && c.value == value;
		}

		@Override
		public int hashCode() {
			return index * 256 + value;
		}

		@Override
		public String toString() {
			return index + ":" + key;
		}
	}

	private static QCard _instance;

	public static QCard getInstance() {
		if (_instance == null) {
			_instance = new QCard();
		}
		return _instance;
	}

	/** The cards open this round, in the order they were set. */
	public ArrayList<Card> roundCards = new ArrayList<Card>();
	/** Kind of the hand the last fiveFromAllCards call picked; 0 when it had no cards. */
	public int cardKind;
	/** Rank value of that hand: higher beats lower. */
	public long cardScore;

	/** Sets the card in a slot from its hex key ("1d"); a bad key or slot is ignored. */
	public void SetCard(int slot, String hexKey) {
		if (slot < 0 || slot >= SLOT_COUNT || hexKey == null) {
			return;
		}
		int value;
		try {
			value = Integer.parseInt(hexKey, 16);
		} catch (NumberFormatException e) {
			return;
		}
		int suit = (value >> 4) & 0x0F;
		int rank = value & 0x0F;
		if (suit < 1 || suit > 4 || rank < 1 || rank > 14) {
			return;
		}
		for (int i = 0; i < roundCards.size(); i++) {
			if (roundCards.get(i).index == slot) {
				roundCards.set(i, new Card(slot, value));
				return;
			}
		}
		roundCards.add(new Card(slot, value));
	}

	public void ResetCards() {
		roundCards.clear();
		cardKind = 0;
		cardScore = 0;
	}

	public void clear() {
		ResetCards();
	}

	public int getOpenCardNum() {
		return roundCards.size();
	}

	public ArrayList<Card> getHandCards() {
		return cardsIn(0, 1);
	}

	public ArrayList<Card> getCenterCards() {
		return cardsIn(2, 6);
	}

	public ArrayList<Card> getDealerCards() {
		return cardsIn(7, 8);
	}

	private ArrayList<Card> cardsIn(int from, int to) {
		ArrayList<Card> list = new ArrayList<Card>();
		for (int slot = from; slot <= to; slot++) {
			for (Card c : roundCards) {
				if (c.index == slot) {
					list.add(c);
				}
			}
		}
		return list;
	}

	/**
	 * The best five of hand + board (fewer when fewer are open), strongest first; sets cardKind and
	 * cardScore. Null when both lists are empty.
	 */
	public ArrayList<Card> fiveFromAllCards(List<Card> hand, List<Card> board) {
		ArrayList<Card> all = new ArrayList<Card>();
		if (hand != null) {
			all.addAll(hand);
		}
		if (board != null) {
			all.addAll(board);
		}
		cardKind = 0;
		cardScore = 0;
		if (all.isEmpty()) {
			return null;
		}
		int n = all.size();
		int k = Math.min(5, n);
		ArrayList<Card> best = null;
		long bestScore = -1;
		int[] pick = new int[k];
		for (int i = 0; i < k; i++) {
			pick[i] = i;
		}
		while (true) {
			ArrayList<Card> five = new ArrayList<Card>(k);
			for (int i = 0; i < k; i++) {
				five.add(all.get(pick[i]));
			}
			long score = score(five);
			if (score > bestScore) {
				bestScore = score;
				best = five;
			}
			// next combination of k out of n
			int i = k - 1;
			while (i >= 0 && pick[i] == n - k + i) {
				i--;
			}
			if (i < 0) {
				break;
			}
			pick[i]++;
			for (int j = i + 1; j < k; j++) {
				pick[j] = pick[j - 1] + 1;
			}
		}
		cardScore = bestScore;
		cardKind = (int) (bestScore >> 20);
		return order(best);
	}

	/**
	 * Score of up to five cards: kind << 20, then up to five 4-bit ranks that break ties (counted
	 * groups first, then by rank). Straights and flushes need all five cards.
	 */
	public static long score(List<Card> cards) {
		int n = cards.size();
		int[] count = new int[15];
		int[] suits = new int[5];
		for (Card c : cards) {
			count[c.rank]++;
			if (c.suit >= 1 && c.suit <= 4) {
				suits[c.suit]++;
			}
		}
		boolean flush = false;
		if (n == 5) {
			for (int s = 1; s <= 4; s++) {
				if (suits[s] == 5) {
					flush = true;
				}
			}
		}
		int straightHigh = 0;
		if (n == 5) {
			for (int high = 14; high >= 5; high--) {
				boolean run = true;
				for (int r = high; r > high - 5; r--) {
					int rr = r == 1 ? 14 : r;
					if (count[rr] != 1) {
						run = false;
						break;
					}
				}
				if (run) {
					straightHigh = high;
					break;
				}
			}
			// the wheel: A-2-3-4-5
			if (straightHigh == 0 && count[14] == 1 && count[2] == 1 && count[3] == 1 && count[4] == 1 && count[5] == 1) {
				straightHigh = 5;
			}
		}
		// ranks ordered by (count desc, rank desc)
		Integer[] ranks = new Integer[n];
		int p = 0;
		for (Card c : cards) {
			ranks[p++] = c.rank;
		}
		final int[] cnt = count;
		Arrays.sort(ranks, new java.util.Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				if (cnt[a] != cnt[b]) {
					return cnt[b] - cnt[a];
				}
				return b - a;
			}
		});
		int maxCount = n > 0 ? count[ranks[0]] : 0;
		int second = 0;
		if (n > maxCount) {
			second = count[ranks[maxCount]];
		}
		int kind;
		if (straightHigh > 0 && flush) {
			kind = straightHigh == 14 ? ROYAL_FLUSH : STRAIGHT_FLUSH;
		} else if (maxCount == 4) {
			kind = FOUR_KIND;
		} else if (maxCount == 3 && second == 2) {
			kind = FULL_HOUSE;
		} else if (flush) {
			kind = FLUSH;
		} else if (straightHigh > 0) {
			kind = STRAIGHT;
		} else if (maxCount == 3) {
			kind = THREE_KIND;
		} else if (maxCount == 2 && second == 2) {
			kind = TWO_PAIR;
		} else if (maxCount == 2) {
			kind = ONE_PAIR;
		} else {
			kind = HIGH_CARD;
		}
		long score = ((long) kind) << 20;
		if (straightHigh > 0) {
			score |= ((long) straightHigh) << 16;
		} else {
			for (int i = 0; i < 5; i++) {
				int r = i < n ? ranks[i] : 0;
				score |= ((long) r) << (16 - 4 * i);
			}
		}
		return score;
	}

	/** The cards strongest first: by group size, then rank. */
	private static ArrayList<Card> order(ArrayList<Card> cards) {
		final int[] count = new int[15];
		for (Card c : cards) {
			count[c.rank]++;
		}
		ArrayList<Card> sorted = new ArrayList<Card>(cards);
		java.util.Collections.sort(sorted, new java.util.Comparator<Card>() {
			@Override
			public int compare(Card a, Card b) {
				if (count[a.rank] != count[b.rank]) {
					return count[b.rank] - count[a.rank];
				}
				return b.rank - a.rank;
			}
		});
		return sorted;
	}
}
