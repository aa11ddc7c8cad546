/*
 * One row of the gong table: a day's date key and its merit count.
 */
package com.draromex.education.db.entity;

public class GongData {

    public long date;
    public int count;
}
