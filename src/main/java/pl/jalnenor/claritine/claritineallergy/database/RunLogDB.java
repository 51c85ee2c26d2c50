package pl.jalnenor.claritine.claritineallergy.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One app run not yet reported to the notification service.
 *
 */
@Table(name = "RunLogs")
public class RunLogDB extends Model {
    /**
     * Formatted start time of the run, as AllergyRepository.logRun writes it.
     */
    @Column(name = "date")
    private String date;

    public RunLogDB() {
        super();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
