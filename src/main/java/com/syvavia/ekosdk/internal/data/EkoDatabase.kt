/*
 * Keeps one process-wide Room database in eko.db, built on the first init and rebuilt only when a
 * different application context arrives. Callers run init before get, which otherwise throws. Room
 * generates the body of each DAO getter, and EkoTypeConverters handles the non-primitive columns.
 */
package com.syvavia.ekosdk.internal.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.syvavia.ekosdk.internal.data.dao.EkoAccountDao
import com.syvavia.ekosdk.internal.data.dao.EkoApiKeyDao
import com.syvavia.ekosdk.internal.data.dao.EkoBaiduTokenDao
import com.syvavia.ekosdk.internal.data.dao.EkoFcmTokenDao
import com.syvavia.ekosdk.internal.data.dao.EkoPushConfigDao
import com.syvavia.ekosdk.internal.data.dao.EkoHttpUrlDao
import com.syvavia.ekosdk.internal.data.dao.EkoMqttUrlDao
import com.syvavia.ekosdk.internal.data.dao.EkoSocketUrlDao
import com.syvavia.ekosdk.internal.data.model.EkoAccount
import com.syvavia.ekosdk.internal.data.model.EkoApiKey
import com.syvavia.ekosdk.internal.data.model.EkoBaiduToken
import com.syvavia.ekosdk.internal.data.model.EkoFcmToken
import com.syvavia.ekosdk.internal.data.model.EkoPushConfig
import com.syvavia.ekosdk.internal.data.model.EkoHttpUrl
import com.syvavia.ekosdk.internal.data.model.EkoMqttUrl
import com.syvavia.ekosdk.internal.data.model.EkoSocketUrl

/**
 * What the SDK keeps across sessions: the accounts, the API key and the server's addresses.
 */
@Database(
    entities = [
        EkoAccount::class, EkoApiKey::class, EkoHttpUrl::class, EkoSocketUrl::class, EkoMqttUrl::class,
        EkoPushConfig::class, EkoFcmToken::class, EkoBaiduToken::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(EkoTypeConverters::class)
abstract class EkoDatabase : RoomDatabase() {

    abstract fun accountDao(): EkoAccountDao
    abstract fun apiKeyDao(): EkoApiKeyDao
    abstract fun httpUrlDao(): EkoHttpUrlDao
    abstract fun socketUrlDao(): EkoSocketUrlDao
    abstract fun mqttUrlDao(): EkoMqttUrlDao
    abstract fun pushConfigDao(): EkoPushConfigDao
    abstract fun fcmTokenDao(): EkoFcmTokenDao
    abstract fun baiduTokenDao(): EkoBaiduTokenDao

    companion object {
        private var context: Context? = null
        private var instance: EkoDatabase? = null

        /**
         * Opens the database of the app's context; again only when the context changes.
         */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            // Taking the application context makes repeated calls from different activities of one
            // app compare equal, and holds no activity.
            val appContext = context.applicationContext
            // Identity check: the same context returns at once, so the existing instance and its
            // open connections stay in use.
            if (appContext === this.context) return
            this.context = appContext
            // allowMainThreadQueries lets the DAOs run on the main thread, where Room would
            // otherwise throw; fallbackToDestructiveMigration drops and recreates the tables,
            // losing stored rows, whenever the version changes without a migration.
            instance = Room.databaseBuilder(appContext, EkoDatabase::class.java, "eko.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }

        /**
         * Throws IllegalStateException until init has run at least once.
         */
        @JvmStatic
        fun get(): EkoDatabase = instance ?: throw IllegalStateException("The SDK is not set up")
    }
}
