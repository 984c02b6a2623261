/*
 * Checks the library's random generators. The default bounded draw must stay in range and cover
 * it, and StoredRandom must give each thread its own java.util.Random, the same one on every call
 * from that thread.
 */
package random;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class RandomTest {

    @Test
    public void defaultDrawsStayBelowTheBound() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 500; i++) {
            int value = RandomBase.Default.nextIntUntil(5);
            assertTrue(value >= 0 && value < 5);
            seen.add(value);
        }
        // Across 500 draws over 5 values, missing one is vanishingly unlikely, so all five must be
        // seen.
        assertTrue(seen.size() == 5);
        // Two pairs are compared so that one chance collision does not fail the test.
        assertTrue(RandomBase.Default.nextInt() != RandomBase.Default.nextInt() || RandomBase.Default.nextInt() != RandomBase.Default.nextInt());
    }

    @Test
    public void storedRandomKeepsOneGeneratorPerThread() throws InterruptedException {
        StoredRandom random = new StoredRandom();
        Random mine = random.provideRandom();
        assertSame(mine, random.provideRandom());
        AtomicReference<Random> other = new AtomicReference<>();
        // Another thread has its own ThreadLocal slot, so it gets a different generator.
        Thread thread = new Thread(() -> other.set(random.provideRandom()));
        thread.start();
        thread.join();
        assertNotSame(mine, other.get());
    }
}
