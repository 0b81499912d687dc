package com.sx.support.logx;

/**
 * Marks a class that writes to a logx log; it declares no members.
 */
public interface logxType
{
}
