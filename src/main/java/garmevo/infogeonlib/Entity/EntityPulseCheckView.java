package garmevo.infogeonlib.Entity;

import garmevo.infogeonlib.POJO.PulseCheckOverviewResponseBean;

import java.util.List;

/**
 * The response overview of the user's pulse check questions, with the entity id (ntid) the server sent.
 * entityId and list stay null until JSONUtil sets them.
 */
public class EntityPulseCheckView {

    private Integer entityId;
    private List<PulseCheckOverviewResponseBean> list;

    public Integer getEntityId() {
        return entityId;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public List<PulseCheckOverviewResponseBean> getList() {
        return list;
    }

    public void setList(List<PulseCheckOverviewResponseBean> list) {
        this.list = list;
    }
}
