/*
 * Room row type for table tb_fqe, holding a generated long key, a long ts and an int type, with
 * toString listing all three.
 */
package com.dorvalia.phonelock.orm.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 强制退出实体类
 */
@Entity(tableName = "tb_fqe")
public class ForceQuitEntity {

    /**
     * With autoGenerate, Room assigns uid on insert when it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    public long uid;//主键
    public long ts;
    public int type;

    @Override
    public String toString() {
        return "ForceQuitEntity{" +
                "uid=" + uid +
                ", ts=" + ts +
                ", type=" + type +
                '}';
    }
}
