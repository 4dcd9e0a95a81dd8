package com.wellavio.texaspoker.data;

/**
 * The entrance ticket item of the shop (the last SHOP entry of type 3): its payment id and price.
 */
public class TicketData {
	private static TicketData _instance;

	public int paymentId;
	public float ticketPrice;

	public static TicketData getInstance() {
		if (_instance == null) {
			_instance = new TicketData();
		}
		return _instance;
	}
}
