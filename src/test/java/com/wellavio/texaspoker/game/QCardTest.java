package com.wellavio.texaspoker.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellavio.texaspoker.net.QMessage;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** QCard's hand ranking (best five of seven, kinds, ties and kickers) and QMessage's reads. */
public class QCardTest {

    /** Cards by name: rank 2-9, T, J, Q, K, A and suit s, h, d, c (1..4), e.g. "As Kd". */
    static List<QCard.Card> cards(String text) {
        List<QCard.Card> out = new ArrayList<>();
        for (String c : text.trim().split("\\s+")) {
            int rank = "23456789TJQKA".indexOf(c.charAt(0)) + 2;
            int suit = "shdc".indexOf(c.charAt(1)) + 1;
            out.add(new QCard.Card(out.size(), suit << 4 | rank));
        }
        return out;
    }

    static int kind(String hand) {
        QCard q = new QCard();
        q.fiveFromAllCards(cards(hand), null);
        return q.cardKind;
    }

    static long score(String hand) {
        return QCard.score(cards(hand));
    }

    @Test
    public void eachHandKind() {
        assertEquals(QCard.HIGH_CARD, kind("As Jd 9c 6h 3s"));
        assertEquals(QCard.ONE_PAIR, kind("As Ad 9c 6h 3s"));
        assertEquals(QCard.TWO_PAIR, kind("As Ad 9c 9h 3s"));
        assertEquals(QCard.THREE_KIND, kind("9s 9d 9c Ah 3s"));
        assertEquals(QCard.STRAIGHT, kind("9s Td Jc Qh Ks"));
        assertEquals(QCard.STRAIGHT, kind("As 2d 3c 4h 5s"));
        assertEquals(QCard.FLUSH, kind("2s 7s 9s Js Ks"));
        assertEquals(QCard.FULL_HOUSE, kind("9s 9d 9c 3h 3s"));
        assertEquals(QCard.FOUR_KIND, kind("9s 9d 9c 9h 3s"));
        assertEquals(QCard.STRAIGHT_FLUSH, kind("5h 6h 7h 8h 9h"));
        assertEquals(QCard.STRAIGHT_FLUSH, kind("Ah 2h 3h 4h 5h"));
        assertEquals(QCard.ROYAL_FLUSH, kind("Th Jh Qh Kh Ah"));
        // no straight round the corner, and no straight or flush from fewer than five
        assertEquals(QCard.HIGH_CARD, kind("Qs Kd Ac 2h 3s"));
        assertEquals(QCard.ONE_PAIR, kind("Ks Kd"));
        assertEquals(QCard.HIGH_CARD, kind("Ts Js Qs Ks"));
    }

    @Test
    public void tiesAndKickers() {
        assertTrue(score("Ks Kd Ac 6h 3s") > score("Kh Kc Qc 6d 3h"));
        assertTrue(score("Ks Kd 5c 5h 9s") > score("Kh Kc 5s 5d 8h"));
        assertTrue(score("Qs Qd 5c 5h 2s") > score("Jh Jc Td Th As"));
        assertTrue(score("As Js 9s 6s 4s") > score("Ah Jh 9h 6h 3h"));
        assertTrue(score("2s 3d 4c 5h 6s") > score("As 2d 3c 4h 5s"));
        assertTrue(score("3s 3d 3c 2h 2s") > score("2h 2c 2d Ah As"));
        assertTrue(score("9s 9d 9c 9h As") > score("9s 9d 9c 9h Ks"));
        // the same ranks in other suits tie
        assertEquals(score("As Kd 9c 6h 3s"), score("Ah Kc 9d 6s 3h"));
        assertEquals(score("9s Td Jc Qh Ks"), score("9h Th Jd Qc Kd"));
    }

    @Test
    public void bestFiveOfSeven() {
        QCard q = new QCard();
        // a flush on the board beats the pair in the hand; the strongest five are kept, highest first
        List<QCard.Card> best = q.fiveFromAllCards(cards("8d 8c"), cards("2h 7h 9h Jh Kh"));
        assertEquals(QCard.FLUSH, q.cardKind);
        assertEquals("[4:2d, 3:2b, 2:29, 1:27, 0:22]", best.toString());
        // two trips make a full house of the higher three with a pair of the lower
        q.fiveFromAllCards(cards("7s 7d"), cards("7c 4h 4s 4d Ac"));
        assertEquals(QCard.FULL_HOUSE, q.cardKind);
        assertEquals(score("7s 7d 7c 4h 4s"), q.cardScore);
        // the board plays: a straight on the board and nothing in the hand
        q.fiveFromAllCards(cards("2c 3d"), cards("9s Td Jc Qh Ks"));
        assertEquals(score("9s Td Jc Qh Ks"), q.cardScore);
        // a straight flush hidden in six suited cards
        q.fiveFromAllCards(cards("5h 9h"), cards("6h 7h 8h 2h Ad"));
        assertEquals(QCard.STRAIGHT_FLUSH, q.cardKind);
        assertEquals(score("5h 6h 7h 8h 9h"), q.cardScore);
        assertNull(q.fiveFromAllCards(null, new ArrayList<QCard.Card>()));
        assertEquals(0, q.cardKind);
    }

    @Test
    public void tableSlots() {
        QCard q = new QCard();
        q.SetCard(0, "1e");
        q.SetCard(7, "24");
        q.SetCard(2, "3a");
        q.SetCard(2, "3b");   // a slot dealt again is replaced
        q.SetCard(3, "zz");   // not a card
        q.SetCard(4, "5a");   // no such suit
        q.SetCard(9, "12");   // no such slot
        assertEquals(3, q.getOpenCardNum());
        assertEquals("[0:1e]", q.getHandCards().toString());
        assertEquals("[2:3b]", q.getCenterCards().toString());
        assertEquals("[7:24]", q.getDealerCards().toString());
        assertEquals(14, q.getHandCards().get(0).rank);
        assertEquals(14, new QCard.Card(0, 0x11).rank);   // 1 is read as the ace too
        q.ResetCards();
        assertEquals(0, q.getOpenCardNum());
    }

    @Test
    public void messageReads() {
        byte[] name = new byte[8];
        byte[] text = "Tina".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, name, 0, text.length);
        ByteBuffer b = ByteBuffer.allocate(4 + 4 + 1 + 8 + 2).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(0x420308).putInt(-2).put((byte) 0x1e).put(name).put((byte) 7).put((byte) 0);
        QMessage m = new QMessage(0x420305, b.array());
        assertEquals(0x420305, m.getType());
        assertEquals(0x420308, m.readInt());
        assertEquals(0xFFFFFFFEL, m.readUnsignedInt());
        assertEquals(0x1e, m.readByte());
        assertEquals("Tina", m.readString(8));      // cut at the first zero, the whole field is read
        assertEquals(2, m.remaining());
        assertEquals(0, m.readInt());               // short: zero, and nothing left
        assertEquals(0, m.remaining());
        assertEquals(0, m.readByte());
        assertEquals("", m.readString(16));
        QMessage big = new QMessage(1, new byte[] {0, 0, 1, 0}).order(ByteOrder.BIG_ENDIAN);
        assertEquals(256, big.readInt());
        assertEquals(0, new QMessage(2).remaining());
    }
}
