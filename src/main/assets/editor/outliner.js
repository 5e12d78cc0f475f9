// Stand-in for the outliner part of the editor page (the real map renderer is not in the
// repository). It keeps the map's sheets that the app sends with INIT and answers the outliner's
// commands the way the app reads the page: while the outliner is open (TOGGLE_OUTLINER_EDITOR), each
// edit of a topic (CHANGE_TITLE, REMOVE, ADD_TOPIC_WITH_ID, FOLD, UNFOLD) is made to the sheet and the
// sheet is reported back with ON_OUTLINER_CHANGED; a selected row (SELECT) is reported with
// ON_SELECTED_CHANGED / ON_NODE_INFO_CHANGED and the actions a topic allows, and a row's menu
// (BEFORE_OUTLINER_CONTEXT_MENU_SHOW) with ON_SHOW_OUTLINER_CONTEXT_MENU. It draws nothing.
(function () {
  var sheets = [];
  var sheetIndex = 0;
  var outlinerOpen = false;
  var selectedId = '';

  function send(name, param) {
    if (window.Native) window.Native.handle(JSON.stringify({ name: name, param: param }));
  }

  function childrenOf(topic) {
    var lists = [];
    if (topic.children && topic.children.attached) lists.push(topic.children.attached);
    if (topic.children && topic.children.detached) lists.push(topic.children.detached);
    return lists;
  }

  // The topic with this id, with the list that holds it and its place there (none for the root).
  function find(topic, id, list, index) {
    if (topic.id === id) return { topic: topic, list: list, index: index };
    var lists = childrenOf(topic);
    for (var l = 0; l < lists.length; l++) {
      for (var i = 0; i < lists[l].length; i++) {
        var found = find(lists[l][i], id, lists[l], i);
        if (found) return found;
      }
    }
    return null;
  }

  function findInSheet(id) {
    var sheet = sheets[sheetIndex];
    return sheet && sheet.rootTopic ? find(sheet.rootTopic, id || selectedId, null, -1) : null;
  }

  function reportOutline() {
    if (!outlinerOpen || !sheets[sheetIndex]) return;
    send('ON_OUTLINER_CHANGED', JSON.stringify({ index: sheetIndex, content: JSON.stringify(sheets[sheetIndex]) }));
  }

  function reportSelection(found) {
    var actions = ['EDIT_TITLE', 'COPY', 'DUPLICATE', 'PASTE'];
    if (found.list) actions.push('REMOVE', 'DELETE_SINGLE_TOPIC');
    var node = {
      isSelected: true, isInsertEnabled: true, mathJax: '', link: '', label: '', preview: '',
      attachmentTitle: '', markers: [], enabledActions: actions, audioNote: '', quickStyles: [],
      formatInfo: { sheet: { background: '#ffffff', multiLineColors: 'none' }, node: { type: 'topic',
        topic: { fillColor: '#ffffff' }, text: { font: 'Roboto', size: 14, color: '#000000', sheet: '' } } }
    };
    send('ON_SELECTED_CHANGED', JSON.stringify(node));
    send('ON_NODE_INFO_CHANGED', JSON.stringify(node));
  }

  function addTopic(type, referenceId, topic) {
    var found = findInSheet(referenceId);
    if (!found) return;
    if (type === 'ADD_SUB_TOPIC_UNDER_ID') {
      found.topic.children = found.topic.children || {};
      found.topic.children.attached = found.topic.children.attached || [];
      found.topic.children.attached.push(topic);
    } else if (found.list) {
      found.list.splice(type === 'ADD_TOPIC_BEFORE_ID' ? found.index : found.index + 1, 0, topic);
    }
  }

  function outline(name, payload) {
    var found;
    switch (name) {
      case 'INIT':
        sheets = (payload && payload.sheets) || [];
        sheetIndex = 0;
        return;
      case 'TOGGLE_OUTLINER_EDITOR':
        outlinerOpen = !!payload.toggle;
        reportOutline();
        return;
      case 'SELECT':
        selectedId = payload || '';
        found = findInSheet(selectedId);
        if (found) reportSelection(found);
        return;
      case 'BEFORE_OUTLINER_CONTEXT_MENU_SHOW':
        send('ON_SHOW_OUTLINER_CONTEXT_MENU', payload);
        return;
      case 'CHANGE_TITLE':
        found = findInSheet(payload.id);
        if (found) found.topic.title = payload.title;
        break;
      case 'REMOVE':
        found = findInSheet(payload);
        if (found && found.list) found.list.splice(found.index, 1);
        break;
      case 'ADD_TOPIC_WITH_ID':
        addTopic(payload.type, payload.referenceId, payload.topicData);
        break;
      case 'FOLD':
      case 'UNFOLD':
        found = findInSheet(payload);
        if (found) {
          if (name === 'FOLD') found.topic.branch = 'folded'; else delete found.topic.branch;
        }
        break;
      default:
        return;
    }
    reportOutline();
  }

  // Runs after the page's own handler, whatever that does.
  var previous = window.dispatchToWebView;
  window.dispatchToWebView = function (name, payload) {
    if (previous) previous(name, payload);
    outline(name, payload);
  };
})();
