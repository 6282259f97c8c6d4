package com.mirerex.model.jsyn;

import com.jsyn.ports.UnitPort;

/**
 * A jack that stands for one part of a JSyn port, so that connecting two audio jacks can connect
 * their ports.
 */
public interface AudioJack
{
	public UnitPort getSynthPort();

	public int getPartIndex();
}
