/*
 * Upgrades an older Realm file's schema, step by step, to the current layout through Realm's
 * DynamicRealm migration callback. A single migrate call walks a chain of version blocks. Each
 * block edits the shared RealmSchema and then bumps oldVersion so the next block's test matches,
 * so a file at version 3 runs the blocks for 3, 4, 5 and onward in order. Most steps test hasField
 * or contains first, so a field or class already present is left as it is. Classes that other
 * classes link to are created before the link fields that point at them.
 */
package app.db;

import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;
import io.realm.DynamicRealm;

public class ProjectRealmMigration implements RealmMigration {

    /**
     * Realm calls this when a file's stored schema version is below the configured one. newVersion
     * is not read: how far the chain runs depends only on oldVersion reaching each block's number.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // One schema handle is shared by every block below, so a class created in an earlier block
        // can be fetched with get in a later one during the same call.
        RealmSchema schema = realm.getSchema();

        // Each block tests the running oldVersion with a plain if rather than else-if, so once
        // this block bumps it to 1 the next test also matches and the upgrade continues.
        if (oldVersion == 0) {
            // Migrate to version 1: Add RateInfo Class, Add ProjectBean 's fields and AccountInfoBean's fields
            if (!schema.contains("RateInfo")) {
                // RateInfo must exist before ProjectBean's rate_info link is added below, because
                // addRealmObjectField takes the target class schema. Its id is the primary key, so
                // each id value can appear only once.
                schema.create("RateInfo")
                        .addField("id", int.class)
                        .addPrimaryKey("id")
                        .addField("up_rate", String.class)
                        .addField("down_rate", String.class);
            }
            // Despite its name, this handle edits ProjectBean. Each field below is added only if
            // it is missing, so a file that already has some of them gets just the rest.
            RealmObjectSchema rateObjSchema = schema.get("ProjectBean");
            if (!rateObjSchema.hasField("rate_info")) {
                // rate_info is a link to a RateInfo object rather than a copied value.
                rateObjSchema.addRealmObjectField("rate_info", schema.get("RateInfo"));
            }
            if (!rateObjSchema.hasField("time_zone")) {
                rateObjSchema.addField("time_zone", String.class);
            }
            if (!rateObjSchema.hasField("total_dev")) {
                rateObjSchema.addField("total_dev", int.class);
            }

            if (!rateObjSchema.hasField("offline_dev")) {
                rateObjSchema.addField("offline_dev", int.class);
            }

            if (!rateObjSchema.hasField("user_num")) {
                rateObjSchema.addField("user_num", int.class);
            }
            RealmObjectSchema accObjSchema = schema.get("AccountInfoBean");
            if (!accObjSchema.hasField("update_flag")) {
                accObjSchema.addField("update_flag", int.class);
            }
            // Without this bump a version 0 file would stop after this step and skip every later
            // block.
            oldVersion++;
        }
        if (oldVersion == 1) {
            // Migrate to version 2: Add ProjectBean 's time_zone
            RealmObjectSchema rateObjSchema = schema.get("ProjectBean");
            // A file coming from version 0 already got time_zone above, so this check skips it;
            // only files that started at version 1 get the column here.
            if (!rateObjSchema.hasField("time_zone")) {
                rateObjSchema.addField("time_zone", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 2) {
            // Migrate to version 3: Add AdvertBean 's back_color
            RealmObjectSchema rateObjSchema = schema.get("AdvertBean");
            if (!rateObjSchema.hasField("back_color")) {
                rateObjSchema.addField("back_color", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 3) {
            // Migrate to version 4: Add ProjectBean's create_time and re_time
            RealmObjectSchema rateObjSchema = schema.get("ProjectBean");
            // create_time is stored as text, while re_time is an int column.
            if (!rateObjSchema.hasField("create_time")) {
                rateObjSchema.addField("create_time", String.class);
            }
            if (!rateObjSchema.hasField("re_time")) {
                rateObjSchema.addField("re_time", int.class);
            }
            oldVersion++;
        }
        // ProductLibDao rows are keyed by the int id, with product_lib held as text.
        if (oldVersion == 4) {
            // Migrate to version 5: Add ProductLibDao
            schema.create("ProductLibDao")
                    .addField("product_lib", String.class)
                    .addField("id", int.class)
                    .addPrimaryKey("id");
            oldVersion++;
        }
        if (oldVersion == 5) {
            // Migrate to version 6: Add AldaTecDB, TelnetConnectedDB, PingHistoryDB, TracertHistoryDB,
            // SSHConnectedDB and RoamingCustomAddress
            schema.create("AldaTecDB")
                    .addField("cmdName", String.class)
                    .addField("cmd", String.class)
                    .addField("isChecked", boolean.class)
                    .addField("isCustomCmd", boolean.class)
                    .addField("isImpEnter", boolean.class)
                    .addField("id", long.class)
                    .addPrimaryKey("id");

            // TelnetConnectedDB is keyed on its String primaryKey field, so uniqueness rests on
            // that value rather than on ip or port.
            schema.create("TelnetConnectedDB")
                    .addField("primaryKey", String.class)
                    .addField("ip", String.class)
                    .addField("port", int.class)
                    .addField("testTime", long.class)
                    .addPrimaryKey("primaryKey");

            // PingHistoryDB and TracertHistoryDB are keyed on ip, so each address has at most one
            // row in each table; testTime is a plain column.
            schema.create("PingHistoryDB")
                    .addField("testTime", long.class)
                    .addField("ip", String.class)
                    .addPrimaryKey("ip");

            schema.create("TracertHistoryDB")
                    .addField("testTime", long.class)
                    .addField("ip", String.class)
                    .addPrimaryKey("ip");

            // SSHConnectedDB has the same layout as TelnetConnectedDB plus userName and pwd, and
            // is again keyed on primaryKey.
            schema.create("SSHConnectedDB")
                    .addField("primaryKey", String.class)
                    .addField("ip", String.class)
                    .addField("userName", String.class)
                    .addField("pwd", String.class)
                    .addField("port", int.class)
                    .addField("testTime", long.class)
                    .addPrimaryKey("primaryKey");

            schema.create("RoamingCustomAddress")
                    .addField("testTime", long.class)
                    .addField("ip", String.class)
                    .addPrimaryKey("ip");
            oldVersion++;
        }
        if (oldVersion == 6) {
            // Migrate to version 7: Add ProjectBean's cloudId and DeviceNumBean's mesh
            RealmObjectSchema rateObjSchema = schema.get("ProjectBean");
            if (!rateObjSchema.hasField("cloudId")) {
                rateObjSchema.addField("cloudId", String.class);
            }
            // DeviceNumBean gains an int mesh column in the same step as ProjectBean's cloudId.
            RealmObjectSchema deviceNumBeanSchema = schema.get("DeviceNumBean");
            if (!deviceNumBeanSchema.hasField("mesh")) {
                deviceNumBeanSchema.addField("mesh", int.class);
            }
            oldVersion++;
        }
        if (oldVersion == 7) {
            // Migrate to version 8: Add region and region_index
            RealmObjectSchema rateObjSchema = schema.get("ProjectBean");
            // region and region_index are removed again by the next block, so a file that passes
            // through both blocks ends up without them.
            if (!rateObjSchema.hasField("region")) {
                rateObjSchema.addField("region", String.class);
            }
            if (!rateObjSchema.hasField("region_index")) {
                rateObjSchema.addField("region_index", int.class);
            }
            oldVersion++;
        }
        if (oldVersion == 8) {
            //Add bridge, ping, poe, roaming and going-online tables; drop ProjectBean's region fields
            if (!schema.contains("BridgeDB")) {
                // BridgeDB, PingConnectDB, PoeDB, RoamingDB and PingHistoryNewDB are all keyed on
                // testTime, so two rows with the same timestamp cannot coexist in one table.
                schema.create("BridgeDB")
                        .addField("testTime", long.class)
                        .addField("title", String.class)
                        .addField("isPtp", boolean.class)
                        .addField("isDirect", boolean.class)
                        .addField("camera", String.class)
                        .addField("resolve", String.class)
                        .addField("distance", String.class)
                        .addField("matchResult", String.class)
                        .addPrimaryKey("testTime");
            }


            if (!schema.contains("PingConnectDB")) {
                schema.create("PingConnectDB")
                        .addField("testTime", long.class)
                        .addField("ip", String.class)
                        .addPrimaryKey("testTime");
            }


            if (!schema.contains("PoeDB")) {
                schema.create("PoeDB")
                        .addField("testTime", long.class)
                        .addField("title", String.class)
                        .addField("camera", String.class)
                        .addField("resolve", String.class)
                        .addField("matchResult", String.class)
                        .addPrimaryKey("testTime");
            }

            if (!schema.contains("RoamingDB")) {
                schema.create("RoamingDB")
                        .addField("testTime", long.class)
                        .addField("pingIpAddress", String.class)
                        .addField("phoneIpAddress", String.class)
                        .addField("sendPackNum", int.class)
                        .addField("receiverPackNum", int.class)
                        .addField("allPingTime", int.class)
                        .addField("delayTimeMin", int.class)
                        .addField("delayTimeMax", int.class)
                        .addField("location", String.class)
                        .addField("roamingNum", int.class)
                        .addField("ssid", String.class)
                        .addPrimaryKey("testTime");
            }


            // PingHistoryNewDB holds per-run figures keyed on testTime. The version 6
            // PingHistoryDB is keyed on ip and holds only the address and the time.
            if (!schema.contains("PingHistoryNewDB")) {
                schema.create("PingHistoryNewDB")
                        .addField("testTime", long.class)
                        .addField("ip", String.class)
                        .addField("packNum", int.class)
                        .addField("lostNum", int.class)
                        .addField("allPingTime", int.class)
                        .addField("minTime", int.class)
                        .addField("maxTime", int.class)
                        .addField("location", String.class)
                        .addField("phoneIp", String.class)
                        .addPrimaryKey("testTime");
            }

            if (!schema.contains("PingCustomAddress")) {
                schema.create("PingCustomAddress")
                        .addField("testTime", long.class)
                        .addField("ip", String.class)
                        .addPrimaryKey("ip");
            }

            // GoingOnlineDB is keyed on the String sn; projectId is a plain int column, not a link
            // to ProjectBean.
            if (!schema.contains("GoingOnlineDB")) {
                schema.create("GoingOnlineDB")
                        .addField("sn", String.class)
                        .addField("product", String.class)
                        .addField("mac", String.class)
                        .addField("type", String.class)
                        .addField("ip", String.class)
                        .addField("projectId", int.class)
                        .addField("timestamp", long.class)
                        .addPrimaryKey("sn");
            }

            RealmObjectSchema projectBeanSchema = schema.get("ProjectBean");
            if (!projectBeanSchema.hasField("type")) {
                projectBeanSchema.addField("type", String.class);
            }
            if (!projectBeanSchema.hasField("scene_icon")) {
                projectBeanSchema.addField("scene_icon", String.class);
            }
            // Removing a field drops its column together with any stored values, so region data
            // written under version 8 does not survive this step.
            if (projectBeanSchema.hasField("region")) {
                projectBeanSchema.removeField("region");
            }
            if (projectBeanSchema.hasField("region_index")) {
                projectBeanSchema.removeField("region_index");
            }
            oldVersion++;
        }
        // This block changes nothing but must still bump the version; otherwise a version 9 file
        // would skip every later block.
        if (oldVersion == 9) {
            // No schema changes in this version
            oldVersion++;
        }
        if (oldVersion == 10) {
            //Add AccessDurationInfo and StartupInfo
            if (!schema.contains("AccessDurationInfo")) {
                // Each setRequired right after a String field makes that column non-nullable.
                // Because start_time is the primary key, two duration records with the same start
                // time cannot both be stored.
                schema.create("AccessDurationInfo")
                        .addField("account_name", String.class)
                        .setRequired("account_name", true)
                        .addField("version", String.class)
                        .setRequired("version", true)
                        .addField("type", String.class)
                        .setRequired("type", true)
                        .addField("duration", long.class)
                        .addField("start_time", long.class)  //时长的开始时间
                        .addField("end_time", long.class)
                        .addPrimaryKey("start_time");
            }
            // StartupInfo uses the same required String fields and is also keyed on start_time,
            // but it has no duration or end_time.
            if (!schema.contains("StartupInfo")) {
                schema.create("StartupInfo")
                        .addField("account_name", String.class)
                        .setRequired("account_name", true)
                        .addField("version", String.class)
                        .setRequired("version", true)
                        .addField("type", String.class)
                        .setRequired("type", true)
                        .addField("start_time", long.class)
                        .addPrimaryKey("start_time");
            }
            oldVersion++;
        }
        if (oldVersion == 11) {
            //Add ProjectBean's topStatus
            RealmObjectSchema projectBeanSchema = schema.get("ProjectBean");
            if (!projectBeanSchema.hasField("topStatus")) {
                projectBeanSchema.addField("topStatus", int.class);
            }
            oldVersion++;
        }
        if (oldVersion == 12) {
            //Add StartupInfo's dev_type and dev_brand
            RealmObjectSchema objectSchema = schema.get("StartupInfo");
            if (!objectSchema.hasField("dev_type")) {
                // A boxed Integer field is nullable by default, so setRequired turns dev_type into
                // a non-null column; dev_brand is made required the same way. Both are added to
                // the StartupInfo class created in the version 10 block.
                objectSchema.addField("dev_type", Integer.class).setRequired("dev_type", true);
            }
            if (!objectSchema.hasField("dev_brand")) {
                objectSchema.addField("dev_brand", String.class).setRequired("dev_brand", true);
            }
            oldVersion++;
        }
        if (oldVersion == 13) {
            //Add DevIconBody
            if (!schema.contains("DevIconBody")) {
                // DevIconBody has five required String fields plus the longs created_at and id; no
                // primary key is set on it.
                schema.create("DevIconBody")
                        .addField("device_model", String.class)
                        .setRequired("device_model", true)
                        .addField("device_type", String.class)
                        .setRequired("device_type", true)
                        .addField("device_brand", String.class)
                        .setRequired("device_brand", true)
                        .addField("vector_img", String.class)
                        .setRequired("vector_img", true)
                        .addField("physical_img", String.class)
                        .setRequired("physical_img", true)
                        .addField("created_at", long.class)
                        .addField("id", long.class);
            }
            oldVersion++;
        }
        if (oldVersion == 14) {
            //Add ProjectSceneBean and ProjectBean's scene_name
            if (!schema.contains("ProjectSceneBean")) {
                // ProjectSceneBean is created first so that the scene_name link below has a target
                // class; id is its key, with zh and en as text.
                schema.create("ProjectSceneBean")
                        .addField("id", int.class)
                        .addPrimaryKey("id")
                        .addField("zh", String.class)
                        .addField("en", String.class);
            }
            RealmObjectSchema projectBeanSchema = schema.get("ProjectBean");
            if (!projectBeanSchema.hasField("scene_name")) {
                projectBeanSchema.addRealmObjectField("scene_name", schema.get("ProjectSceneBean"));
            }
            oldVersion++;
        }
        if (oldVersion == 15) {
            //Add GoingOnlineDB's ver
            RealmObjectSchema projectBeanSchema = schema.get("GoingOnlineDB");
            // GoingOnlineDB, created in the version 8 block, gains a nullable String ver.
            if (!projectBeanSchema.hasField("ver")) {
                projectBeanSchema.addField("ver", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 16) {
            //Add ProjectBean's location and type_flag
            RealmObjectSchema projectBeanSchema = schema.get("ProjectBean");
            if (!projectBeanSchema.hasField("location")) {
                // location is a list of Strings added with addRealmListField, not a single column.
                projectBeanSchema.addRealmListField("location", String.class);
            }
            if (!projectBeanSchema.hasField("type_flag")) {
                projectBeanSchema.addField("type_flag", int.class);
            }
            oldVersion++;
        }
        if (oldVersion == 17) {
            //Add DevIconBody's port_format
            RealmObjectSchema objectSchema = schema.get("DevIconBody");
            // DevIconBody, created in the version 13 block, gains an int port_format.
            if (!objectSchema.hasField("port_format")) {
                objectSchema.addField("port_format", int.class);
            }
        }
    }
}
