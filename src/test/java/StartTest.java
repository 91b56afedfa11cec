/*
 * Checks a first start: startApp gives back the platform's thread, and the splash shows. The menu
 * then follows with its music playing. The score table holds five zero scores with their default
 * names, which are also written as five records in the "War" record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {

    @Test
    public void splashLeadsToTheMenuWithMusicAndAFreshScoreTable() throws Exception {
        Thread platform = Handset.start();
        Handset.waitFor("startApp to hand the platform's thread back", () -> !platform.isAlive());
        assertTrue(Handset.current() instanceof SplashCanvas);
        GameCanvas canvas = Handset.menu();

        Handset.waitForMusic(canvas);
        String[] ranks = {"排名1", "排名2", "排名3", "排名4", "排名5"};
        assertArrayEquals(ranks, canvas.names);
        assertArrayEquals(new int[5], canvas.scores);
        RecordStore store = RecordStore.openRecordStore("War", false);
        assertEquals(5, store.getNumRecords());
        for (int i = 0; i < 5; i++) {
            // Record ids start at 1, and each record holds a UTF name followed by an int score.
            DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)));
            assertEquals(ranks[i], record.readUTF());
            assertEquals(0, record.readInt());
        }
        store.closeRecordStore();
    }
}
