/*
 * Id, name, sort and status record whose activity-named accessors reuse the same four fields.
 */
package cn.raltero.courtyard.module.model;

public final class AdvertTag
{

    public final int getId()
    {
        return this.id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getName()
    {
        return this.name;
    }

    public final void setSort(int sort)
    {
        this.sort = sort;
    }

    public final int getSort()
    {
        return this.sort;
    }

    public final void setStatus(int status)
    {
        this.status = status;
    }

    public final int getStatus()
    {
        return this.status;
    }

    private int sort;

    private String name;

    private int status;

    private int id;

    // neighbour activities: id the activity's serviceId, sort the party size, status the action (4 start, 5 delete), name the chat group
    public final int getServiceId()
    {
        return this.id;
    }

    public final void setActId(int id)
    {
        this.id = id;
    }

    public final int getPersonNum()
    {
        return this.sort;
    }

    /**
     * setCount and setJoinNum both write sort, so the last call decides getPersonNum() and
     * getSort(); e.g. setJoinNum(6) then setCount(4) leaves 4.
     */
    public final void setCount(int count)
    {
        this.sort = count;
    }

    public final void setJoinNum(int count)
    {
        this.sort = count;
    }

    /**
     * Writes status, which getStatus reads back, so setType and setStatus overwrite each other.
     */
    public final void setType(int type)
    {
        this.status = type;
    }

    public final String getGroupId()
    {
        return this.name;
    }

    public final void setTag(String tag)
    {
        this.name = tag;
    }
}
