/*
 * Models the FAQ entries as a base type with two subtypes that FaqAdapter tells apart with
 * instanceof. Both subtypes are inner (non-static) classes, so each is created through an
 * enclosing FaqItems instance.
 */
package ralsano;

/**
 * Entries of the FAQ list: a Category is a header with an icon, a Question carries its answer,
 * either an illustrated answer (AnswerStyle) or a string resource.
 */
public class FaqItems {

    public enum AnswerStyle {
        STYLE_1, STYLE_2
    }

    public class Category extends FaqItems {
        public final int iconRes;
        public final int titleRes;

        public Category(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    public class Question extends FaqItems {
        public final String question;
        public final AnswerStyle answerStyle;
        public final int answerRes;

        /**
         * An illustrated answer: answerRes stays 0 and is not read for these styles.
         */
        public Question(String question, AnswerStyle answerStyle) {
            this.question = question;
            this.answerStyle = answerStyle;
            this.answerRes = 0;
        }

        /**
         * A text answer: the null style sends FaqAdapter to its string-resource branch.
         */
        public Question(String question, int answerRes) {
            this.question = question;
            this.answerStyle = null;
            this.answerRes = answerRes;
        }
    }
}
