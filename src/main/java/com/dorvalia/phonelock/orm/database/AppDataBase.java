/*
 * Room database declaration at schema version 1 whose only table comes from ForceQuitEntity;
 * forceQuitDao returns the DAO for that table.
 */
package com.dorvalia.phonelock.orm.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.dorvalia.phonelock.orm.dao.ForceQuitDao;
import com.dorvalia.phonelock.orm.entity.ForceQuitEntity;

/**
 * exportSchema false stops Room from writing a schema file for this version.
 */
@Database(entities = {ForceQuitEntity.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {

    public static final String DB_NAME = "phone_lock_db";

    public abstract ForceQuitDao forceQuitDao();



}
