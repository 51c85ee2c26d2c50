package pl.jalnenor.claritine.claritineallergy.api.model.dto.poll;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer of a poll question. Its id is unique across the whole poll.
 */
public class Answer
{

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("text")
    @Expose
    private String text;

    /**
     * Not mapped from JSON; the poll dialog sets it while the user ticks the answers.
     */
    private boolean answearChecked;

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public boolean isAnswearChecked()
    {
        return answearChecked;
    }

    public void setAnswearChecked(boolean answearChecked)
    {
        this.answearChecked = answearChecked;
    }
}
