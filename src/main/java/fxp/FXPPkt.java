package fxp;

import arch.Uint32;

import connect.ChanDataPkt;

/*****************************************************************************
 * This is a FXP Input Packet.
 */
public class FXPPkt extends ChanDataPkt {
	/**
	 * Thin wrapper that passes the channel id and type straight to the channel data packet.
	 */
	public FXPPkt (int chanID, Uint32 t) {
		super(chanID, t);
	}
}
