/*
 * Wraps a LowestLong pool of channel numbers, handing them out as Uint32 through poll and taking
 * them back through add.
 */
package connect;

import arch.Uint32;

import util.LowestLong;

public class ChannelNumbers
{
	private LowestLong channelNumbers;

	public ChannelNumbers()
	{
		channelNumbers = new LowestLong();
	}
	
	public Uint32 poll()
	{
		return new Uint32(channelNumbers.poll());		
	}
	
	public boolean add(Uint32 channel)
	{
		return channelNumbers.add(channel.longValue());
	}
}
