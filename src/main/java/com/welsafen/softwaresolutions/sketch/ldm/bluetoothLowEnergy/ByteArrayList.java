/*
 * A growable list of boxed bytes used as a receive buffer. The AddRange overloads append bytes
 * from arrays, CopyTo takes bytes off the front, and RemoveRange makes ArrayList's protected
 * removeRange public.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy;

import java.util.ArrayList;
import java.util.Arrays;

public class ByteArrayList extends ArrayList<Byte>
{
	public void AddRange(byte[] bytes){
		for(byte b: bytes){
			super.add(b);
		}
	}
	
	public void AddRange(byte[] bytes, int length){
		for(int i = 0; i < length; i++){
			super.add(bytes[i]);
		}
	}
	
	/***
	 * 
	 * @param startIndex Inclusive
	 * @param endIndex not inclusive
	 */
	public void AddRange(byte[] bytes, int startIndex, int endIndex){
		for(int i = startIndex; i < endIndex; i++){
			super.add(bytes[i]);
		}
	}

	public void AddRange(Byte[] bytes){
		super.addAll(Arrays.asList(bytes));
	}
	
	/**
	 * Returns the first length bytes and then removes them. Throws IndexOutOfBoundsException if
	 * the list holds fewer than length bytes.
	 */
	public byte[] CopyTo(int length){
		byte[] returnBytes = new byte[length];
		
		for(int i = 0; i < length; i++){
			returnBytes[i] = this.get(i);
		}
		
		this.RemoveRange(0, length);
		return returnBytes;
	}
	
	public void RemoveRange(int startIndexInclusive, int endIndexExclusive){
		super.removeRange(startIndexInclusive, endIndexExclusive);
	}
}
