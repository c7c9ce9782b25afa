/*
 * Range.limit and Range.page take a one-based number and give a zero-based start: limit("3","5")
 * starts at 2, and page("3","10") starts at (3 - 1) * 10 = 20.
 */
package net.weltavex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RangeTest {
  @Test
  void limitAndPageTurnOneBasedNumbersIntoOffsets() {
    Range limit = Range.limit("3", "5");
    assertEquals("2", limit.getStart());
    assertEquals("5", limit.getCount());

    Range page = Range.page("3", "10");
    assertEquals("20", page.getStart());
    assertEquals("10", page.getCount());
  }
}
