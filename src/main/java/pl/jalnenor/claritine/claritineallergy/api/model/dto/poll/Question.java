/*
 * Gson model of a poll question. Only getters exist, so text, flag and answers come solely from
 * deserialization.
 */
package pl.jalnenor.claritine.claritineallergy.api.model.dto.poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One poll question; a single-choice question allows one checked answer.
 */
public class Question
{

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * When the key is absent the primitive stays false, which makes the question single-choice.
     */
    @SerializedName("multipleChoice")
    @Expose
    private boolean multipleChoice;

    @SerializedName("answers")
    @Expose
    private List<Answer> answers;

    public String getText()
    {
        return text;
    }

    public boolean isMultipleChoice()
    {
        return multipleChoice;
    }

    public List<Answer> getAnswers()
    {
        return answers;
    }
}
