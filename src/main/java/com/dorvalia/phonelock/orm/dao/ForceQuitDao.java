/*
 * Room DAO for ForceQuitEntity rows in table tb_fqe: insert adds a row, and queryByTypeAndTs
 * returns one type's rows in a half-open time range, so adjacent ranges never count a row twice.
 */
package com.dorvalia.phonelock.orm.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.dorvalia.phonelock.orm.entity.ForceQuitEntity;

import java.util.List;

@Dao
public interface ForceQuitDao {

    /**
     * @return the new row id
     */
    @Insert
    long insert(ForceQuitEntity entity);

    /**
     * The records of one type with startTs <= ts < endTs.
     */
    @Query("SELECT * FROM tb_fqe WHERE type = :type AND ts >= :startTs AND ts < :endTs")
    List<ForceQuitEntity> queryByTypeAndTs(int type, long startTs, long endTs);
}
