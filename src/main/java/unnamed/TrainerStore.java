/*
 * Saves and loads trainer data as typed Object[] arrays in the record store "bodytrainer". saveAll
 * first scans the stored records and deletes those that the given arrays replace: same type 1 or
 * 2, or a type 0 with the same name ignoring case. It then optionally appends serialized copies,
 * and loadRecords reverses that serialization under a type filter. The other static helpers build,
 * edit and query type 0 arrays in memory, so changes reach the store only when passed back to
 * saveAll, directly or through saveEntry. The stream objects live in shared static fields that are
 * replaced for each record read or written.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Persists entries in the "bodytrainer" record store. Each entry is an Object[] whose element 0 is
 * a Byte type: 0 for a named entry, 1 for the sound flag, 2 for session totals. For type 0, the
 * field with slot index k lives at element k + 1.
 */
public final class TrainerStore {

    /**
     * Each record read or written gets fresh streams here, which are closed once that record is
     * done.
     */
    public static ByteArrayInputStream inStream = null;
    public static ByteArrayOutputStream outBuffer = null;
    public static DataInputStream inData = null;
    public static DataOutputStream outData = null;

    // record field indices
    public static byte SOUND_SLOT = 0;

    /**
     * Slots 0 to 8 hold the profile set by newEntry and fillEntry; slot 9 is the session flag, the
     * only boolean after the gender slot.
     */
    public static byte NAME_SLOT = 0;
    public static byte AGE_SLOT = 1;
    public static byte GENDER_SLOT = 2;
    public static byte WEIGHT_KG_SLOT = 3;
    public static byte WEIGHT_DECIMAL_SLOT = 4;
    public static byte HEIGHT_M_SLOT = 5;
    public static byte HEIGHT_CM_SLOT = 6;
    public static byte GROUP_HALF_SLOT = 7;
    public static byte ACTIVITY_SLOT = 8;
    public static byte SAVED_SESSION_SLOT = 9;
    /**
     * Five history blocks of five slots each follow, in the order 4, 0, 1, 2, 3; e.g. range 1
     * covers slots 20 to 24, and -1 marks an empty slot.
     */
    public static byte RANGE4_START = 10;
    public static byte RANGE0_START = 15;
    public static byte RANGE1_START = 20;
    public static byte RANGE2_START = 25;
    public static byte RANGE3_START = 30;
    /**
     * Last slot of the final block (range 3), so slots 10 to 34 span all five blocks together.
     */
    public static byte RANGE4_END = 34;
    /**
     * Slots 35 to 45 hold the saved-session position written by setDetails.
     */
    public static byte GOAL_SLOT = 35;
    public static byte HOME_SLOT = 36;
    public static byte EXERCISE_INDEX_SLOT = 37;
    public static byte EXERCISE_POSITION_SLOT = 38;
    public static byte EXERCISE_TYPE_SLOT = 39;
    public static byte REPS_SLOT = 40;
    public static byte IN_QUIZ_SLOT = 41;
    public static byte QUIZ_PHASE_SLOT = 42;
    public static byte QUESTION_NUMBER_SLOT = 43;
    public static byte QUESTION_ID_SLOT = 44;
    public static byte ANSWER_SLOT = 45;
    public static byte BEST_SLOT = 46;
    /**
     * One past the last slot: loops stop before it, and a type 0 array has END_SLOT + 1 = 48
     * elements because element 0 holds the type.
     */
    public static byte END_SLOT = 47;

    /**
     * A writeBack of 0 only deletes the matching stored records, so saveEntry(entry, 0) removes an
     * entry by name; any nonzero value then appends every array in records.
     */
    public static void saveAll(Vector records, byte writeBack) {

        Object[] record = null;
        RecordStore store;
        RecordEnumeration recs;
        boolean removed;

        // Every exception in this block, such as a full store, is swallowed, so the caller gets no
        // signal that the save failed.
        try {

            // Passing true creates the store if it does not exist yet.
            if ((store = RecordStore.openRecordStore("bodytrainer", true)) == null) {
                return;
            }

            // enumerate records
            recs = store.enumerateRecords(null, null, false);

            // The enumeration was made with keepUpdated false, so deleting records inside this
            // loop does not change which ids it yields.
            while (recs.hasNextElement()) {

                // get the next element
                int next = recs.nextRecordId();

                // Only the leading type byte, plus the name for type 0, is read; the rest of each
                // stored record is not needed to decide on deletion.
                inStream = new ByteArrayInputStream(store.getRecord(next));
                inData = new DataInputStream(inStream);

                // check first byte of the stream
                byte type = inData.readByte();

                // delete type 1 records
                if (type == 1) {
                    // delete it for each type 1 record in the vector
                    for (int j = 0; j < records.size(); j++) {
                        record = (Object[]) records.elementAt(j);
                        byte recordType = ((Byte) record[0]).byteValue();
                        if (recordType == 1) {
                            // A stored type 1 or 2 record is deleted whenever records holds an
                            // array of the same type, whatever that array contains.
                            store.deleteRecord(next);
                        }
                    }
                }

                // delete type 2 records
                if (type == 2) {
                    // delete it for each type 2 record in the vector
                    for (int j = 0; j < records.size(); j++) {
                        record = (Object[]) records.elementAt(j);
                        byte recordType = ((Byte) record[0]).byteValue();
                        if (recordType == 2) {
                            store.deleteRecord(next);
                        }
                    }
                }

                // delete type 0 records
                if (type == 0) {
                    // delete it if the vector holds a record with the same name
                    String name = inData.readUTF();

                    removed = false;
                    for (int j = 0; j < records.size(); j++) {
                        record = (Object[]) records.elementAt(j);
                        byte recordType = ((Byte) record[0]).byteValue();
                        if (recordType != 0) {
                            continue;
                        }

                        String recordName = (String) record[NAME_SLOT + 1];
                        // The match ignores case, so a stored "abc" is replaced by an entry named
                        // "ABC"; containsName uses the same rule.
                        if (name.toLowerCase().equals(recordName.toLowerCase())) {
                            removed = true;
                            break;
                        }
                    }
                    if (removed) {
                        store.deleteRecord(next);
                    }
                }

                // close data handles
                inData.close();
                inStream.close();
            }

            // add all records if requested
            if (writeBack != (byte) 0) {
                for (int i = 0; i < records.size(); i++) {
                    // A fresh buffer per array makes each array its own record.
                    outBuffer = new ByteArrayOutputStream();
                    outData = new DataOutputStream(outBuffer);

                    record = (Object[]) records.elementAt(i);
                    byte type = ((Byte) record[0]).byteValue();

                    if (type == 1) {
                        outData.writeByte(type);
                        outData.writeBoolean(((Boolean) record[SOUND_SLOT + 1]).booleanValue());
                    } else if (type == 2) {
                        outData.writeByte(type);
                        // Type 2 arrays carry six ints at elements 1 to 6, written in the order
                        // saveSession fills them.
                        for (int j = 0; j <= 5; j++) {
                            outData.writeInt(((Integer) record[j + 1]).intValue());
                        }
                    } else if (type == 0) {
                        // Type 0 layout: type byte, UTF name, int age, boolean gender, then slots
                        // WEIGHT_KG_SLOT through BEST_SLOT as ints, except SAVED_SESSION_SLOT as a boolean.
                        outData.writeByte(type);
                        outData.writeUTF((String) record[NAME_SLOT + 1]);
                        outData.writeInt(((Integer) record[AGE_SLOT + 1]).intValue());
                        outData.writeBoolean(((Boolean) record[GENDER_SLOT + 1]).booleanValue());

                        // Slots 3 to 46 yield 43 ints plus the single boolean at slot 9;
                        // loadRecords must read them back in exactly this order.
                        for (int j = WEIGHT_KG_SLOT; j < END_SLOT; j++) {
                            if (j == SAVED_SESSION_SLOT) {
                                outData.writeBoolean(((Boolean) record[j + 1]).booleanValue());
                            } else {
                                outData.writeInt(((Integer) record[j + 1]).intValue());
                            }
                        }
                    }

                    // Closing the data stream flushes it first, so toByteArray sees every written
                    // byte.
                    outData.close();
                    byte[] byteArray = outBuffer.toByteArray();
                    // Each array becomes a new record with a new id; loadRecords enumerates
                    // without a comparator, so load order need not match write order.
                    store.addRecord(byteArray, 0, byteArray.length);
                    outBuffer.close();
                }
            }
            store.closeRecordStore();
        }
        catch (Exception e) {
        }
    }

    /**
     * which selects types: 0 named entries, 1 the sound flag, 2 session totals, 3 all. The result
     * is null if the store is missing or empty or a read fails, and an empty Vector when no record
     * passes the filter.
     */
    public static Vector loadRecords(short which) {

        Object[] record = null;
        RecordStore store;
        RecordEnumeration recs;
        Vector records = new Vector();
        boolean flag;

        try {

            // open store
            if (!((store = RecordStore.openRecordStore("bodytrainer", false)) == null)) {
                // enumerate records
                recs = store.enumerateRecords(null, null, false);

                // empty result
                if (recs.numRecords() == 0) {
                    // Closed here because this early return bypasses the close after the loop.
                    store.closeRecordStore();
                    return null;
                }

                while (recs.hasNextElement()) {
                    // get the next record
                    inStream = new ByteArrayInputStream(recs.nextRecord());
                    inData = new DataInputStream(inStream);

                    // check first byte
                    byte type = inData.readByte();

                    // Reads must mirror saveAll's type 0 layout field for field, or every later
                    // field is taken from the wrong bytes.
                    if (type == 0 && (which == 0 || which == 3)) {
                        // 48 elements: the type plus slots 0 to 46.
                        record = new Object[END_SLOT + 1];
                        record[0] = new Byte((byte) 0);
                        record[NAME_SLOT + 1] = inData.readUTF();
                        record[AGE_SLOT + 1] = new Integer(inData.readInt());
                        record[GENDER_SLOT + 1] = new Boolean(inData.readBoolean());

                        for (int j = WEIGHT_KG_SLOT; j < END_SLOT; j++) {
                            if (j == SAVED_SESSION_SLOT) {
                                flag = inData.readBoolean();
                                record[j + 1] = new Boolean(flag);
                            } else {
                                record[j + 1] = new Integer(inData.readInt());
                            }
                        }

                        records.addElement(record);
                    } // check type 2 record
                    else if ((which == 2 || which == 3) && type == 2) {
                        // Seven elements: the type plus six totals in saveSession order.
                        record = new Object[7];
                        record[0] = new Byte((byte) 2);

                        for (int j = 0; j <= 5; j++) {
                            record[j + 1] = new Integer(inData.readInt());
                        }

                        records.addElement(record);
                    } // check type 1 record
                    else if ((which == 1 || which == 3) && type == 1) {
                        // A type 1 array has only two elements: the type and the sound flag.
                        flag = inData.readBoolean();
                        Boolean soundFlag = new Boolean(flag);

                        Object[] settings = new Object[2];
                        settings[0] = new Byte((byte) 1);
                        settings[1] = soundFlag;
                        records.addElement(settings);
                    }

                    // close the streams
                    inData.close();
                    inStream.close();
                }

                // clean up and close record store
                recs.destroy();
            }

            store.closeRecordStore();
        } catch (Exception e) {
            // A failure partway discards what was already read, so the caller gets null rather
            // than a partial list.
            records = null;
        }

        return records;
    }

    /**
     * Builds a type 0 array with the session flag false. Every slot of the five history blocks (10
     * to 34) starts at -1, so getSlots sees them as empty, and slots 35 to 46, including the best
     * score, start at 0.
     */
    public static Object[] newEntry(String name, int age, boolean gender, int weightKg, int weightDecimal, int heightM, int heightCm, int groupHalf, int activity) {

        Object[] record = new Object[END_SLOT + 1];

        record[0] = new Byte((byte) 0);
        record[NAME_SLOT + 1] = name;
        record[AGE_SLOT + 1] = new Integer(age);
        record[GENDER_SLOT + 1] = new Boolean(gender);
        record[WEIGHT_KG_SLOT + 1] = new Integer(weightKg);
        record[WEIGHT_DECIMAL_SLOT + 1] = new Integer(weightDecimal);
        record[HEIGHT_M_SLOT + 1] = new Integer(heightM);
        record[HEIGHT_CM_SLOT + 1] = new Integer(heightCm);
        record[GROUP_HALF_SLOT + 1] = new Integer(groupHalf);
        record[ACTIVITY_SLOT + 1] = new Integer(activity);
        record[SAVED_SESSION_SLOT + 1] = new Boolean(false);

        // Since the loop starts at RANGE4_START, only the RANGE4_END bound decides between -1 and
        // 0.
        for (int i = RANGE4_START; i < END_SLOT; i++) {
            if (i >= RANGE4_START && i <= RANGE4_END) {
                record[i + 1] = new Integer(-1);
            } else {
                record[i + 1] = new Integer(0);
            }
        }

        return record;
    }

    /**
     * Overwrites only profile slots 0 to 8 in place, leaving history, session data and best
     * untouched; it always returns true.
     */
    public static boolean fillEntry(Object[] record, String name, int age, boolean gender, int weightKg, int weightDecimal, int heightM, int heightCm, int groupHalf, int activity) {
        record[NAME_SLOT + 1] = name;
        record[AGE_SLOT + 1] = new Integer(age);
        record[GENDER_SLOT + 1] = new Boolean(gender);
        record[WEIGHT_KG_SLOT + 1] = new Integer(weightKg);
        record[WEIGHT_DECIMAL_SLOT + 1] = new Integer(weightDecimal);
        record[HEIGHT_M_SLOT + 1] = new Integer(heightM);
        record[HEIGHT_CM_SLOT + 1] = new Integer(heightCm);
        record[GROUP_HALF_SLOT + 1] = new Integer(groupHalf);
        record[ACTIVITY_SLOT + 1] = new Integer(activity);
        return true;
    }

    /**
     * Returns the non-negative values of one five-slot block in stored order, which insertValue
     * keeps newest first; ranges 0 to 4 pick the block, e.g. range 2 reads elements 26 to 30.
     */
    public static Vector getSlots(Object[] record, byte range) {

        Vector slots = new Vector();
        int startIndex = 0;

        if (range == 4) {
            startIndex = RANGE4_START + 1;
        }
        if (range == 0) {
            startIndex = RANGE0_START + 1;
        }
        if (range == 1) {
            startIndex = RANGE1_START + 1;
        }
        if (range == 2) {
            startIndex = RANGE2_START + 1;
        }
        if (range == 3) {
            startIndex = RANGE3_START + 1;
        }

        for (int i = startIndex; i < startIndex + 5; i++) {
            // Because -1 marks an unused slot, a block that has had two inserts yields just those
            // two values.
            if (((Integer) record[i]).intValue() >= 0) {
                slots.addElement((Integer) record[i]);
            }
        }

        return slots;
    }

    /**
     * Range 5 raises the best score only when value exceeds it; ranges 0 to 4 push value onto the
     * front of their block.
     */
    public static void insertValue(Object[] record, byte range, int value) {

        int startIndex = 0;


        if (range == 5) {
            int best = ((Integer) record[BEST_SLOT + 1]).intValue();
            if (best < value) {
                record[BEST_SLOT + 1] = new Integer(value);
            }
            // best value
            return;
        }

        if (range == 4) {
            startIndex = RANGE4_START + 1;
        }
        if (range == 0) {
            startIndex = RANGE0_START + 1;
        }
        if (range == 1) {
            startIndex = RANGE1_START + 1;
        }
        if (range == 2) {
            startIndex = RANGE2_START + 1;
        }
        if (range == 3) {
            startIndex = RANGE3_START + 1;
        }

        // Shifts the block right by one so its oldest value falls off: [7, 3, -1, -1, -1] with 9
        // inserted becomes [9, 7, 3, -1, -1].
        for (int i = startIndex + 4; i > startIndex; i--) {
            record[i] = record[i - 1];
        }

        record[startIndex] = new Integer(value);
    }

    /**
     * Ranks type 0 arrays by their best slot and returns up to five [name, best] pairs, highest
     * first.
     */
    public static Vector bestEntries(Vector records) {

        Object[] record;
        Vector maxes = new Vector();

        for (int i = 0; i < records.size(); i++) {
            record = (Object[]) records.elementAt(i);

            byte type = ((Byte) record[0]).byteValue();
            if (type != 0) {
                continue;
            }

            int best = ((Integer) record[BEST_SLOT + 1]).intValue();

            Object[] entry = new Object[2];
            entry[0] = record[NAME_SLOT + 1];
            entry[1] = record[BEST_SLOT + 1];

            if (maxes.size() <= 0) {
                maxes.addElement(entry);
            } else {
                // placeIn is the first listed entry whose best is lower than this one, so the list
                // stays highest first; equal values do not count as lower.
                int placeIn = -1;
                Object[] subentry;
                // With bests 5, 8, 8 in that order, the list grows [5], then [8, 5], then [8, 8,
                // 5]; the second 8 lands after the first.
                for (int j = 0; j < maxes.size() && placeIn == -1; j++) {
                    subentry = (Object[]) maxes.elementAt(j);
                    if (((Integer) subentry[1]).intValue() < best) {
                        placeIn = j;
                    }
                }

                // Once five are listed, the new entry goes in and the lowest one drops out instead
                // of growing the list; with no lower entry it is dropped.
                if (maxes.size() >= 5) {
                    if (placeIn != -1) {
                        maxes.insertElementAt(entry, placeIn);
                        maxes.removeElementAt(maxes.size() - 1);
                    }
                } else if (placeIn != -1) {
                    maxes.insertElementAt(entry, placeIn);
                } else {
                    maxes.addElement(entry);
                }
            }
        }

        return maxes;
    }

    /**
     * Marks the entry as having a saved session and stores where it stopped; the byte parameters
     * are widened into Integer objects because saveAll writes these slots as ints.
     */
    public static void setDetails(Object[] record, byte goal, int home, byte exerciseIndex, byte position, byte exerciseType, byte reps, byte inQuiz, byte quizPhase, byte questionNumber, byte questionId, byte answer) {

        record[SAVED_SESSION_SLOT + 1] = new Boolean(true);
        record[GOAL_SLOT + 1] = new Integer(goal);
        record[HOME_SLOT + 1] = new Integer(home);
        record[EXERCISE_INDEX_SLOT + 1] = new Integer(exerciseIndex);
        record[EXERCISE_POSITION_SLOT + 1] = new Integer(position);
        record[EXERCISE_TYPE_SLOT + 1] = new Integer(exerciseType);
        record[REPS_SLOT + 1] = new Integer(reps);
        record[IN_QUIZ_SLOT + 1] = new Integer(inQuiz);
        record[QUIZ_PHASE_SLOT + 1] = new Integer(quizPhase);
        record[QUESTION_NUMBER_SLOT + 1] = new Integer(questionNumber);
        record[QUESTION_ID_SLOT + 1] = new Integer(questionId);
        record[ANSWER_SLOT + 1] = new Integer(answer);
    }

    /**
     * Clears only the session flag; the stored position values stay until setDetails overwrites
     * them.
     */
    public static void deactivate(Object[] record) {
        record[SAVED_SESSION_SLOT + 1] = new Boolean(false);
    }

    /**
     * Uses the same case-insensitive comparison as saveAll, so when this returns true, saving an
     * entry with this name replaces the stored one.
     */
    public static boolean containsName(Vector records, String name) {
        Object[] record;
        for (int i = 0; i < records.size(); i++) {
            record = (Object[]) records.elementAt(i);
            byte type = ((Byte) record[0]).byteValue();

            if (type == 0 && ((String) record[NAME_SLOT + 1]).toLowerCase().equals(name.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the name of the first type 0 array whose session flag is set, or null when none is.
     */
    public static String getActiveName(Vector records) {
        Object[] record;

        for (int i = 0; i < records.size(); i++) {
            record = (Object[]) records.elementAt(i);

            byte type = ((Byte) record[0]).byteValue();

            if (type == 0 && ((Boolean) record[SAVED_SESSION_SLOT + 1]).booleanValue()) {
                return (String) record[NAME_SLOT + 1];
            }
        }

        return null;
    }

    /**
     * Collects the names of type 0 arrays, in vector order, into an array sized to their count.
     */
    public static String[] getNames(Vector records) {

        Object[] record;
        Vector v = new Vector();
        String[] names;

        for (int i = 0; i < records.size(); i++) {
            record = (Object[]) records.elementAt(i);
            byte type = ((Byte) record[0]).byteValue();
            if (type == 0) {
                v.addElement(record[NAME_SLOT + 1]);
            }
        }

        names = new String[v.size()];

        for (int i = 0; i < v.size(); i++) {
            names[i] = (String) v.elementAt(i);
        }

        return names;
    }

    /**
     * Wraps one array for saveAll: mode 0 deletes the stored record it matches, and any other
     * value replaces it or adds it.
     */
    public static void saveEntry(Object[] entry, byte mode) {
        Vector v = new Vector();
        v.addElement(entry);
        TrainerStore.saveAll(v, mode);
    }

    /**
     * Keeps these six totals as the only stored type 2 record: saveAll with writeBack 1 first
     * deletes every stored type 2 record, then writes this one.
     */
    public static void saveSession(int agility, int flex, int strength, int endurance, int speed, int energy) {

        Object[] settings = new Object[7];
        settings[0] = new Byte((byte) 2);
        settings[1] = new Integer(agility);
        settings[2] = new Integer(flex);
        settings[3] = new Integer(strength);
        settings[4] = new Integer(endurance);
        settings[5] = new Integer(speed);
        settings[6] = new Integer(energy);

        Vector v = new Vector();
        v.addElement(settings);
        TrainerStore.saveAll(v, (byte) 1);
    }
}
