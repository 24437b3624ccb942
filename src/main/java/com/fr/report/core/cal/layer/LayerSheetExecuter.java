package com.fr.report.core.cal.layer;

import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.cal.FamilyMember;
import com.fr.report.core.cal.FamilyMemberIteratorAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 层式报表(大数据量一行一行地算)的执行者用到的家族关系.
 */
public class LayerSheetExecuter {

    private LayerSheetExecuter() {
    }

    /**
     * 层式计算中的家族成员: 在普通家族成员上多了按顺序排的孩子.
     */
    public static class LayerFamilyMember extends FamilyMember {

        private List layerSons = new ArrayList();

        public LayerFamilyMember(TemplateCellElement ce, LayerFamilyMember left, LayerFamilyMember up) {
            super(ce, left, up);
        }

        public void addLayerSon(LayerFamilyMember son) {
            this.layerSons.add(son);
        }

        public List getLayerSons() {
            return this.layerSons;
        }

        /**
         * 先对自己, 再依次对孩子(深度优先)做action; action返回false时不再往下走.
         *
         * @return 是否走完了
         */
        public boolean iterate(FamilyMemberIteratorAction action, List callList, int direction) {
            if (!action.run(this, callList, direction)) {
                return false;
            }
            for (int i = 0; i < this.layerSons.size(); i++) {
                if (!((LayerFamilyMember) this.layerSons.get(i)).iterate(action, callList, direction)) {
                    return false;
                }
            }
            return true;
        }
    }
}
