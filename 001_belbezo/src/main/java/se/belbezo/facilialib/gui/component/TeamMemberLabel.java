package se.belbezo.facilialib.gui.component;

import javax.swing.JLabel;

/**
 * Label that shows the name of a team member.
 */
public class TeamMemberLabel extends JLabel
{
    /**
     * A member of the team, known by name.
     */
    public interface TeamMember
    {
        String getName();
    }

    public TeamMemberLabel(TeamMember member)
    {
        // The name is read once; a later change of the member's name does not update the label.
        super(member.getName());
    }
}
