/*
 * Holds the current table and room session as public mutable fields on one shared instance, which
 * callers read and write directly. Room, seat, limit and timing fields persist across hands, while
 * reset() clears only the per-hand counters and flags.
 */
package com.wellavio.texaspoker.game;

public class QScene
{
	public int         langId   = 1;
	public boolean     isClickDealer = false;
	public int         pos        = 1 ;
	public int         gcid       = 1;
	public int         deskid     = 0;
	public int         seatid     = 0;
	public int         gameType;
	public int         roomType;
	public int         round      = 0;
	public int         roomId     = 1;
	public int         anteCount;
	public int         flopCount;
	public int         bonusCount;
	public int         minAnte;
	public int         maxAnte;
	public int         voiceRoomId;
	public String      videoProvider;
	public String      videoName;
	public int         girlId;
	public int         pkGirlId;
	public int         win_w;
	public float       win_d;
	public int         win_h;
	/**
	 * Starts at -1, like state below; reset() puts state back to -1 but does not touch orderId.
	 */
	public int         orderId    = -1;
	public int         spaceId;
	public QLimit      limit      = new QLimit();
	public String      girlName;
	public int         version;
	public int         reqTimes   = 0;
	public long        enterTime;
	public int         tv_tourists_time = 0;
	public int         isTouristsTime = 0;
	public int         tv_tourists_state = 0;
	public int         tv_wocheng_login = 0;
	public int         tv_session_log = 0;
	public long        sitTime;
	public long        joinGameTime;
	public int         activityId = 0;
	public boolean     isSit = false;
	public boolean     isGiveUp = false;
	public boolean     isSurrender = false;
	public int         state = -1;
	public boolean 	isJoin = false;
	
	public int Qiyu_x=0;
	public int Qiyu_y=0;
	
	/**
	 * Clears the give-up and surrender flags and the ante, flop and bonus counts, and returns
	 * state to its -1 start value. Seat, desk, room, limit, isSit and isJoin keep their values, so
	 * a player stays seated across hands.
	 */
	public void reset(){
		isGiveUp=false;
		isSurrender=false;
		anteCount = 0;
		flopCount = 0;
		bonusCount = 0;
		state=-1;
	}
	
	
	private static QScene sInstance = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call, so all callers see one set of fields.
	 */
	static public QScene getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new QScene();
		}
		
		return sInstance;
	}
}
