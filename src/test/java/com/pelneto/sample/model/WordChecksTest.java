package com.pelneto.sample.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The checks behind the typing drill's letter keys: the typed input is measured against the word (name), whatever
 * the length of its meaning.
 */
public class WordChecksTest {

    private static Word word(String name, String mean) {
        Word word = new Word();
        word.name = name;
        word.mean = mean;
        return word;
    }

    @Test
    public void meaningLongerThanTheWord() {
        Word dog = word("dog", "con chó");
        assertEquals(2, dog.indexCorrect("dox"));
        assertEquals("x", dog.checkWordWrong("dox"));
        // Input past the word's end is neither right nor wrong (and does not run past the word).
        assertEquals(0, dog.indexCorrect("dogs"));
        assertEquals(-1, dog.indexDifferent("dogs"));
        assertEquals("", dog.checkWordWrong("dogs"));
    }

    @Test
    public void meaningShorterThanTheWord() {
        Word elephant = word("elephant", "con voi");
        assertEquals(7, elephant.indexCorrect("elephanx"));
        assertEquals(7, elephant.indexDifferent("elephanx"));
        assertEquals("x", elephant.checkWordWrong("elephanx"));
        assertEquals(8, elephant.indexCorrect("elephant"));
        assertEquals("", elephant.checkWordWrong("elephant"));
    }
}
